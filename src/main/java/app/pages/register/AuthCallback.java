/*
 * Handles the reply to an OTP verification request from AuthActivity. Both paths dismiss progress
 * and re-enable the inputs of the cached fragment when there is one. A reply whose
 * "data.is_verified" is true moves mode 0 to 1 and mode 4 to 5; other modes stay as they are. A
 * false flag, a missing or null "data", or a JSON error shows an error message.
 */
package app.pages.register;

import core.network.ResponseCallback;

import com.fenlator.logistic.pages.register.AuthActivity;
import com.sicepatklik.sicepatpoint.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthCallback implements ResponseCallback {

    private final AuthActivity activity;

    public AuthCallback(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String errMessage, JSONObject errPayload) {
        if (activity.cachedFragment != null) {
            // The inputs are re-enabled before the error shows, so the user can correct the code
            // and try again.
            activity.cachedFragment.setInputsEnabled(true);
        }
        activity.dismissProgress();
        activity.showError(errMessage);
    }

    @Override
    public void onSuccess(JSONObject responseJson, String message) {
        activity.dismissProgress();
        if (activity.cachedFragment != null) {
            activity.cachedFragment.setInputsEnabled(true);
        }
        try {
            if (responseJson.has("data") && !responseJson.isNull("data")) {

                JSONObject dataJson = responseJson.getJSONObject("data");
                // getBoolean throws when "is_verified" is missing, and the catch below then shows
                // that exception message.
                boolean verified = dataJson.getBoolean("is_verified");
                if (verified) {
                    // For example, {"data":{"is_verified":true}} with mode 0 calls showMode(1).
                    // With mode 3 it does nothing and gives no message.
                    if (activity.mode == 0) {
                        activity.showMode(1);
                    } else if (activity.mode == 4) {
                        activity.showMode(5);
                    }
                } else {
                    activity.showError(activity.getString(R.string.invalid_wa_otp));
                }
            } else {
                activity.showError(activity.getString(R.string.invalid_response_format));
            }
        } catch (JSONException error) {
            activity.showError(error.getMessage());
        }
    }
}
