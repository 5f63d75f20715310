package app.profile;

import org.greenrobot.eventbus.EventBus;
import app.model.IntValue;
import core.network.ResponseCallback;
import core.storage.PrefsStore;
import app.ui.AppPreferences;
import app.ui.BaseActivity;
import app.ui.UserSession;

import com.sicepatklik.sicepatpoint.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback of the profile reload that follows a successful save
 */
public class ProfileUpdateCallback implements ResponseCallback {
    public final ProfileFormFragment fragment;

    public ProfileUpdateCallback(ProfileFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String errorMessage, JSONObject res) {
        fragment.dismissProgress();
        fragment.ensureActivity();
        BaseActivity activity = fragment.activity;
        if (activity != null) {
            activity.showError(errorMessage);
        }
    }

    @Override
    public void onSuccess(JSONObject res, String message) {
        fragment.dismissProgress();
        try {
            // A missing or JSON-null "data" only shows a toast; the screen stays open.
            if (!res.has("data") || res.isNull("data")) {
                fragment.showToast(fragment.getString(R.string.invalid_response_format));
            } else {
                JSONObject responseData = res.getJSONObject("data");
                // Update UserSession
                // getString throws if "name" or "email" is absent. A name assigned before that
                // throw stays in the session, and nothing is written to prefs.
                UserSession.instance.name = responseData.getString("name");
                UserSession.instance.email = responseData.getString("email");
                // Update user profile stored in prefs
                PrefsStore.PrefsEditor editor = AppPreferences.instance.prefs.edit();
                // The whole "data" object is stored as one JSON string under "profile", replacing
                // the previous value.
                editor.putString("profile", responseData.toString());
                editor.delegate.apply();
                // Broadcast event
                EventBus.getDefault().postSticky(new IntValue(7));
                fragment.showMessageAndFinish(fragment.getString(R.string.save_success));
            }
        } catch (JSONException e) {
            fragment.showError(e.getMessage());
        }
    }
}
