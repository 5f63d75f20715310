/*
 * Starts tracking for the waybill typed into the given field. On click it reads the text and, if
 * it is non-empty, opens the tracking activity with it as the "waybill" extra.
 */
package app.pages;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fenlator.logistic.modules.activity.TrackingOnlyActivity;

public class TrackingClickListener implements View.OnClickListener {
    public final HomeFragment fragment;
    public final EditText waybillInput;

    public TrackingClickListener(HomeFragment fragment, EditText waybillInput) {
        this.fragment = fragment;
        this.waybillInput = waybillInput;
    }

    @Override
    public void onClick(View v) {
        final String waybill = waybillInput.getText().toString();

        // An empty field does nothing. The text is not trimmed, so "  " still opens tracking.
        if (waybill.isEmpty()) return;

        Intent intent = new Intent(this.fragment.getActivity(), TrackingOnlyActivity.class);
        intent.putExtra("waybill", waybill);
        this.fragment.startActivity(intent);
    }
}
