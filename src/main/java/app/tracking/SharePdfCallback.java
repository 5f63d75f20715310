/*
 * Handles the share response for a TrackingActivity, dismissing progress first on every path. A
 * missing or null "data" field, an empty "data" string and a JSONException each end in a toast
 * with a different text, so only a non-empty string reaches the viewer. The waybill passed along
 * is read from the activity when the response arrives.
 */
package app.tracking;

import android.content.Intent;

import core.network.ResponseCallback;

import com.fenlator.logistic.modules.activity.TrackingActivity;
import com.fenlator.logistic.pages.PDFViewerActivity;
import com.sicepatklik.sicepatpoint.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback of the share request; opens the PDF viewer with the returned URL
 */
public class SharePdfCallback implements ResponseCallback {
    public final TrackingActivity activity;

    public SharePdfCallback(TrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String errorMessage, JSONObject res) {
        // Errors appear as a toast, not as the error dialog other callbacks use.
        activity.dismissProgress();
        activity.showToast(errorMessage);
    }

    @Override
    public void onSuccess(JSONObject res, String message) {
        activity.dismissProgress();
        try {
            if (!res.has("data") || res.isNull("data")) {
                activity.showToast(activity.getString(R.string.share_not_available));
            } else {
                String data = res.getString("data");
                // "data" is present but empty, which gives a fixed message instead of the
                // share_not_available string.
                if (data.isEmpty()) {
                    activity.showToast("Sorry can't share or preview this transaction. Please try again");
                } else {
                    // Open PDF viewer
                    Intent intent = new Intent(activity, PDFViewerActivity.class);
                    intent.putExtra("url", data);
                    // Passed so the viewer can label the document with the shipment's waybill
                    // number.
                    intent.putExtra("waybill", activity.waybill);
                    activity.startActivity(intent);
                }
            }
        } catch (JSONException e) {
            // A malformed response shows the parser's message rather than a localized string.
            activity.showToast(e.getMessage());
        }
    }
}
