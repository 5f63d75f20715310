/*
 * Handles a status check on the splash screen. A status of 99 clears the user session, and then
 * the main activity opens and the splash finishes. A request error skips the check and opens the
 * main activity anyway. Only a missing or non-integer status stops the flow, and it does so
 * through showError.
 */
package app.splash;

import app.contacts.AppUtils;
import app.ui.UserSession;

import core.network.ResponseCallback;

import com.fenlator.logistic.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusCallback implements ResponseCallback {
    public final SplashActivity activity;

    public StatusCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result, String rawResponse) {
        try {
            if (result.getInt("status") == 99) UserSession.instance.clearSession();
            AppUtils.openMainActivity(activity);
            activity.finish();
        } catch (JSONException e) {
            activity.showError(e.getMessage());
        }
    }

    @Override
    public void onError(String error, JSONObject response) {
        AppUtils.openMainActivity(activity);
        activity.finish();
    }
}
