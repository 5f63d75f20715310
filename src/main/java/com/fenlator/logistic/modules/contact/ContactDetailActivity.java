/*
 * Shows a title and a detail text that the caller passes as intent extras, and uses the title for
 * the action bar too. The form layout is hidden unless the caller passes a tag of 1. The home
 * button closes the screen.
 */
package com.fenlator.logistic.modules.contact;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.BaseActivity;

import com.sicepatklik.sicepatpoint.R;

public class ContactDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_detail_fragment);

        String title = "";
        String detail = "";
        // The tag stays 0 when there are no extras, and getInt also gives 0 for a missing key, so
        // in both cases the form below is hidden.
        int tag = 0;

        enableBackButton();

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            title = extra.getString("title");
            detail = extra.getString("detail");
            tag = extra.getInt("tag");
        }

        setActionBarTitle(title);

        TextView txtTitle = findViewById(R.id.txtTitle);
        TextView txtDetail = findViewById(R.id.txtDetail);

        txtDetail.setText(detail);
        txtTitle.setText(title);

        LinearLayout llForm = findViewById(R.id.llForm);
        // Only tag 1 keeps llForm visible. Any other value, such as 0 or 2, removes it from the
        // layout with GONE.
        if (tag != 1) {
            llForm.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The super call below still runs after finish, and its result is what gets returned.
            finish();

        }
        return super.onOptionsItemSelected(item);
    }
}
