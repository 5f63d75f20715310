/*
 * Shows only the tracking history for the waybill passed in the extras, with an empty-state panel
 * whose title reads tracking not found. When the waybill is non-empty, it requests tracking
 * without a courier parameter. TrackingHistoryCallback then receives this activity and can reach
 * its public list, adapter, recycler and empty layout.
 */
package com.fenlator.logistic.modules.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tracking.TrackingHistoryCallback;
import app.tracking.list.TimelineAdapter;
import app.tracking.model.TrackingHistory;
import app.ui.BaseActivity;

import com.fenlator.logistic.library.MyApplication;
import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TrackingOnlyActivity extends BaseActivity {
    public LinearLayout emptyLayout;
    public ArrayList<TrackingHistory> historyItems;
    public TimelineAdapter trackingAdapter;
    public RecyclerView historyRecycler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_tracking_only);
        enableBackButton();
        applyActionBarGradient();
        setTitle(R.string.tracking_paket);

        Bundle extras = getIntent().getExtras();
        String waybill = "";

        if(extras != null) {
            // There is no fallback here. Once extras exist they must hold waybill, since isEmpty
            // below needs a non-null value.
            waybill = extras.getString("waybill");
        }

        TextView txtOrderId = findViewById(R.id.txtOrderId);
        txtOrderId.setText(waybill);
        emptyLayout = findViewById(R.id.llEmpty);

        // The null check lets a layout without llEmpty still work. When the panel is present, its
        // title is set and its subtitle hidden.
        if (emptyLayout != null) {
            TextView txtTitle = emptyLayout.findViewById(R.id.txtTitle);
            TextView txtSubTitle = emptyLayout.findViewById(R.id.txtSubTitle);
            txtTitle.setText(getString(R.string.tracking_not_found));
            txtSubTitle.setVisibility(View.GONE);
        }

        historyItems = new ArrayList<>();
        trackingAdapter = new TimelineAdapter(historyItems);
        historyRecycler = findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        historyRecycler.setLayoutManager(mLayoutManager);
        historyRecycler.setAdapter(trackingAdapter);

        // An empty waybill sends no request, so the history list stays empty.
        if(!waybill.isEmpty()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("waybill", waybill);
            // Cleared before the request so the results fill an empty list.
            historyItems.clear();

            showProgress();
            MyApplication.instance.apiClient.request("tracking", params, new TrackingHistoryCallback(this));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
