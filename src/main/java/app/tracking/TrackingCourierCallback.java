/*
 * Fills a TrackingActivity from a tracking response, choosing the handler by activity.courier:
 * "sicepat" goes to parseHistory, "gosend" to showDriverInfo, and any other courier leaves the
 * data unused. Errors only dismiss progress and show nothing.
 */
package app.tracking;

import android.util.Log;

import core.network.ResponseCallback;

import com.fenlator.logistic.modules.activity.TrackingActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingCourierCallback implements ResponseCallback {
    public final TrackingActivity activity;

    public TrackingCourierCallback(TrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String errorMessage, JSONObject res) {
        activity.dismissProgress();
    }

    @Override
    public void onSuccess(JSONObject res, String message) {
        activity.dismissProgress();
        try {
            if (res.has("data") && !res.isNull("data")) {
                JSONObject responseData = res.getJSONObject("data");
                Log.d("TAG", "courier: " + activity.courier);
                // activity.courier must be non-null here, since equals is called on it.
                if (activity.courier.equals("sicepat")) {
                    TrackingActivity.parseHistory(activity, responseData);
                } else if (activity.courier.equals("gosend")) {
                    TrackingActivity.showDriverInfo(activity, responseData);
                }
            }
        } catch (JSONException e) {
            Log.d("TAG", e.getMessage());
        }
        // Runs after the try block, so the list refreshes even when "data" is absent or parsing
        // throws.
        activity.trackingAdapter.notifyDataSetChanged();
    }
}
