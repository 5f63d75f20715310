/*
 * Lists promo vouchers fetched from the "voucher/list" endpoint and can also return a code the
 * user types in. The list and adapter are created empty, and the request is sent with a
 * PromoCallback that holds this activity. The fields are public, so that callback can reach the
 * list, the adapter and the empty state. Extras control whether the adapter shows its action and
 * whether the input row appears. A typed code comes back to the caller as a RESULT_OK intent.
 */
package com.fenlator.logistic.modules.promo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.promo.presenter.PromoCallback;
import app.promo.adapter.PromoAdapter;
import app.promo.model.Promo;
import app.ui.BaseActivity;
import app.widget.EmptyStateView;

import com.fenlator.logistic.library.MyApplication;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PromoActivity extends BaseActivity {

    /**
     * The adapter is built with this list instance, which is cleared right before the request.
     */
    public ArrayList<Promo> promoList;

    public PromoAdapter mAdapter;

    public EmptyStateView emptyState;

    /**
     * Created when the field is initialised, before onCreate runs, so it already exists when the
     * adapter is built.
     */
    public final PromoAdapter.PromoSelectListener adapterListener = new PromoSelectHandler(this);

    /**
     * Static nested class, so the only activity reference it holds is the one passed to its
     * constructor.
     */
    public static class PromoSelectHandler implements PromoAdapter.PromoSelectListener {
        public final PromoActivity activity;

        public PromoSelectHandler(PromoActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_list);

        enableBackButton();

        setActionBarTitle(getString(R.string.kode_voucher_promo));

        // Init empty state
        emptyState = new EmptyStateView(this, findViewById(R.id.llEmpty));
        emptyState.titleView.setText(getString(R.string.belum_ada_promo));
        // The subtitle is blanked, so only the title text shows in the empty state.
        emptyState.subtitleView.setText("");

        // Both stay true when there are no extras or a key is missing.
        boolean showButton = true;
        boolean showInput = true;

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            showButton = extra.getBoolean("show_button", true);
            showInput = extra.getBoolean("show_input", true);
        }

        promoList = new ArrayList<>();

        mAdapter = new PromoAdapter(getApplicationContext(), promoList, adapterListener);
        // show_button sets the adapter's showAction flag.
        mAdapter.showAction = showButton;

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation()));

        LinearLayout llInput = findViewById(R.id.llInput);
        // With show_input false the row is hidden and the click listener below is never attached.
        llInput.setVisibility(showInput ? View.VISIBLE : View.GONE);

        if (showInput) {
            final EditText input = findViewById(R.id.etInput);

            MaterialButton btnAction = findViewById(R.id.btnAction);
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = input.getText().toString();
                    // Only a zero-length code is ignored. A code of only spaces, such as " ", is
                    // still returned.
                    if (code.isEmpty()) {
                        return;
                    }

                    // Return the entered code to the caller
                    Promo promo = new Promo();
                    // The returned Promo carries only the code, and the caller also receives
                    // manual set to true.
                    promo.code = code;

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("promo", promo);
                    returnIntent.putExtra("manual", true);

                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            });
        }

        showProgress();

        // The list is cleared before the request, so the callback starts from an empty list.
        promoList.clear();

        // The request sends no parameters.
        HashMap<String, String> finalParams = new HashMap<>();
        MyApplication.instance.apiClient.request("voucher/list", finalParams, new PromoCallback(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The super call still runs after finish, and its result is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
