/*
 * Shows one shipment's details and its tracking history. onCreate fills the header from intent
 * extras, each with a fallback, and maps the payment status to localized text. When a waybill is
 * present, it requests tracking together with the courier and passes the result to
 * TrackingCourierCallback. The static parseHistory and showDriverInfo take the activity and a JSON
 * result, so code outside the activity can fill its history list and driver panel. In mode 5 the
 * options menu offers a share action that requests order/print for the order id.
 */
package com.fenlator.logistic.modules.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.lib.modules.tracking.LiveTrackingClickListener;
import app.tracking.SharePdfCallback;
import app.tracking.TrackingCourierCallback;
import app.tracking.list.TimelineAdapter;
import app.tracking.model.TrackingHistory;
import app.ui.BaseActivity;

import com.bumptech.glide.Glide;

import com.fenlator.logistic.library.MyApplication;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingActivity extends BaseActivity {
    public TextView orderIdText, serviceCodeText, dateText, statusText;
    public TextView senderNameText, recipientNameText, senderAddressText, recipientAddressText;
    public TextView senderPhoneText, recipientPhoneText;
    public RecyclerView historyList;
    public Bundle extras;
    public LinearLayout gosendLayout;
    public ArrayList<TrackingHistory> historyItems;
    public TimelineAdapter trackingAdapter;
    /**
     * waybill starts empty so the check at the end of onCreate skips the request when no extras
     * arrive.
     */
    public String waybill = "", orderId, courier;
    public int mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_tracking);
        enableBackButton();
        applyActionBarGradient();
        setTitle(R.string.tracking_paket);

        orderIdText = findViewById(R.id.txtOrderId);
        serviceCodeText = findViewById(R.id.txtKodeLayanan);
        dateText = findViewById(R.id.txtDate);
        statusText = findViewById(R.id.txtStatus);
        senderNameText = findViewById(R.id.txtNamaPengirim);
        recipientNameText = findViewById(R.id.txtNamaPenerima);
        senderAddressText = findViewById(R.id.txtAlamatPengirim);
        recipientAddressText = findViewById(R.id.txtAlamatPenerima);
        senderPhoneText = findViewById(R.id.txtPhonePengirim);
        recipientPhoneText = findViewById(R.id.txtPhonePenerima);
        historyList = findViewById(R.id.recyclerView);
        gosendLayout = findViewById(R.id.llGosend);

        // Both the driver panel and the history list start hidden. Only showDriverInfo and
        // parseHistory make them visible.
        gosendLayout.setVisibility(View.GONE);
        historyList.setVisibility(View.GONE);

        historyItems = new ArrayList<>();
        trackingAdapter = new TimelineAdapter(historyItems);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        historyList.setLayoutManager(mLayoutManager);
        historyList.setAdapter(trackingAdapter);
        // Set before the extras are read, so "sicepat" remains the courier when there are no
        // extras at all.
        courier = "sicepat";

        extras = getIntent().getExtras();
        if(extras != null) {
            waybill = extras.getString("waybill", "");
            orderId = extras.getString("order_id", "");
            // A missing mode defaults to 5, which enables the share menu.
            mode = extras.getInt("mode", 5);
            courier = extras.getString("courier", "sicepat");
        }

        if(extras != null) {
            // Unlike the other fields, status has no fallback, so extras must carry it for the
            // comparison below.
            String status = extras.getString("status");

            orderIdText.setText(waybill);
            serviceCodeText.setText(extras.getString("kind"));
            dateText.setText(extras.getString("tanggal"));

            String senderName = extras.getString("nama_pengirim", "Nama pengirim");
            String senderAddress = extras.getString("alamat_pengirim", "Alamat pengirim");
            String senderPhone = extras.getString("phone_pengirim", "Handphone pengirim");

            String recipientName = extras.getString("nama_penerima", "Nama penerima");
            String recipientAddress = extras.getString("alamat_penerima", "Alamat penerima");
            String recipientPhone = extras.getString("phone_penerima", "Handphone penerima");

            senderNameText.setText(senderName);
            senderAddressText.setText(senderAddress);
            senderPhoneText.setText(senderPhone);

            recipientNameText.setText(recipientName);
            recipientAddressText.setText(recipientAddress);
            recipientPhoneText.setText(recipientPhone);

            // "payment_success" shows as on process and "payment_failed" shows its localized
            // label. Any other status is shown as it arrives.
            if(status.equals("payment_success")) {
                statusText.setText(getString(R.string.on_process));
            } else if(status.equals("payment_failed")) {
                statusText.setText(getString(R.string.payment_failed));
            } else {
                statusText.setText(status);
            }
        }

        if(!waybill.isEmpty()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("waybill", waybill);
            params.put("courier", courier);
            // Cleared before the request because parseHistory only appends.
            historyItems.clear();

            showProgress();
            MyApplication.instance.apiClient.request("tracking", params, new TrackingCourierCallback(this));
        }
    }

    public static void parseHistory(TrackingActivity activity, JSONObject result) throws JSONException {
        // A missing or null history leaves the list's visibility as it was, which is hidden after
        // onCreate.
        if(result.has("history") && !result.isNull("history"))  {
            JSONArray history = result.getJSONArray("history");

            if(history.length() > 0) {
                for(int i = 0; i < history.length(); i++) {
                    // Entries are appended to historyItems, the list the TimelineAdapter displays.
                    activity.historyItems.add(new TrackingHistory(history.getJSONObject(i)));
                }

                activity.historyList.setVisibility(View.VISIBLE);
            } else {
                activity.historyList.setVisibility(View.GONE);
            }
        }
    }

    public static void showDriverInfo(TrackingActivity activity, JSONObject result) throws JSONException {
        activity.gosendLayout.setVisibility(View.VISIBLE);

        LinearLayout llDriver = activity.gosendLayout.findViewById(R.id.llDriver);
        LinearLayout llStatus = activity.gosendLayout.findViewById(R.id.llStatus);
        MaterialButton btnTracking = activity.gosendLayout.findViewById(R.id.btnLiveTracking);

        TextView txtDriverName = activity.gosendLayout.findViewById(R.id.txtDriverName);
        TextView txtDriverPhone = activity.gosendLayout.findViewById(R.id.txtDriverPhone);
        TextView txtVehicleNumber = activity.gosendLayout.findViewById(R.id.txtVehicleNumber);
        TextView txtStatus = activity.gosendLayout.findViewById(R.id.txtStatus);

        ImageView imageView = activity.gosendLayout.findViewById(R.id.image);

        // getString throws JSONException for a missing key, so every field read here must be in
        // the result. An empty vehicle number shows the status row and hides the driver row; any
        // other value does the reverse.
        if(result.getString("vehicleNumber").isEmpty()) {
            llDriver.setVisibility(View.GONE);
            llStatus.setVisibility(View.VISIBLE);
        } else {
            llDriver.setVisibility(View.VISIBLE);
            llStatus.setVisibility(View.GONE);
        }

        String status = result.getString("status");
        // Only this exact English text is replaced by the localized string.
        if(status.equals("Driver not found")) {
            txtStatus.setText(R.string.driver_not_found);
        } else {
            txtStatus.setText(status);
        }

        txtDriverName.setText(result.getString("driverName"));
        txtDriverPhone.setText(result.getString("driverPhone"));
        txtVehicleNumber.setText(result.getString("vehicleNumber"));

        String driverPhoto = result.getString("driverPhoto");

        // The photo loads only for a non-empty URL. The placeholder shows while it loads.
        if(!driverPhoto.isEmpty()) {
            Glide.with(activity)
                    .load(driverPhoto)
                    .placeholder(R.drawable.ic_baseline_account_circle_24)
                    .into(imageView);
        }

        String liveTracking = result.getString("liveTrackingUrl");

        if(liveTracking.isEmpty()) {
            btnTracking.setVisibility(View.GONE);
        }

        // The listener is attached even when the URL is empty, but the button is then hidden.
        btnTracking.setOnClickListener(new LiveTrackingClickListener(activity, liveTracking));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without extras mode stays 0, so the share menu is not inflated and orderId, left null,
        // is never read below.
        if(mode == 5) {
            getMenuInflater().inflate(R.menu.tracking_share, menu);
        }

        return true;
    }

    @SuppressLint(value = "NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_preview:
                // An empty order id shows a toast instead of sending the print request.
                if(orderId.isEmpty()) {
                    showToast(getString(R.string.share_not_available));
                } else {
                    showProgress();

                    HashMap<String, String> params = new HashMap<>();
                    params.put("order_id", orderId);

                    MyApplication.instance.apiClient.request("order/print", params, new SharePdfCallback(this));
                }

                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
