/*
 * Adds each entry of data.history to a TrackingOnlyActivity's historyItems and switches between
 * historyRecycler and emptyLayout by whether that list is empty. The list is never cleared here,
 * so a second successful response adds to the entries from the first.
 */
package app.tracking;

import android.view.View;

import core.network.ResponseCallback;

import com.fenlator.logistic.modules.activity.TrackingOnlyActivity;

import app.tracking.model.TrackingHistory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback of the tracking history request
 */
public class TrackingHistoryCallback implements ResponseCallback {
    public final TrackingOnlyActivity activity;

    public TrackingHistoryCallback(TrackingOnlyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String errorMessage, JSONObject res) {
        activity.dismissProgress();
        // On failure the visibility follows the items already loaded, so an earlier history stays
        // on screen.
        activity.historyRecycler.setVisibility(activity.historyItems.size() == 0 ? View.GONE : View.VISIBLE);
        activity.emptyLayout.setVisibility(activity.historyItems.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSuccess(JSONObject res, String message) {
        activity.dismissProgress();
        try {
            if (res.has("data") && !res.isNull("data")) {
                JSONObject responseData = res.getJSONObject("data");
                if (responseData.has("history") && !responseData.isNull("history")) {
                    JSONArray historyObj = responseData.getJSONArray("history");
                    if (historyObj.length() > 0) {
                        for (int i = 0; i < historyObj.length(); i++) {
                            // If entry i is not an object, entries before i stay added; with three
                            // entries and a bad third one, two rows are shown and the error is
                            // toasted.
                            activity.historyItems.add(new TrackingHistory(historyObj.getJSONObject(i)));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            activity.showToast(e.getMessage());
        }

        // Runs after the catch, so the recycler and empty view are updated even when parsing
        // failed partway.
        activity.historyRecycler.setVisibility(activity.historyItems.size() == 0 ? View.GONE : View.VISIBLE);
        activity.emptyLayout.setVisibility(activity.historyItems.size() == 0 ? View.VISIBLE : View.GONE);
        activity.trackingAdapter.notifyDataSetChanged();
    }
}
