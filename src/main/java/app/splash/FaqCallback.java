package app.splash;

import android.util.Log;

import app.contacts.AppUtils;
import app.ui.AppPreferences;

import network.ApiCallback;
import storage.PrefsStore;

import com.fenlator.logistic.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches the FAQ array as a JSON string in preferences under the prefKey("faq") key. The activity
 * argument is not kept.
 */
public class FaqCallback implements ApiCallback {
    public FaqCallback(MainActivity activity) {
    }

    @Override
    public void onSuccess(JSONObject result, String rawResponse) {
        try {
            // A missing or null data field leaves the cached FAQ untouched; parse errors are only
            // logged.
            if(result.has("data") && !result.isNull("data")) {
                AppPreferences preferences = AppPreferences.instance;
                String key = AppUtils.prefKey("faq");
                JSONArray data = result.getJSONArray("data");
                PrefsStore.Editor editor = preferences.prefs.edit();
                editor.putString(key, data.toString());
                editor.delegate.apply();
            }
        } catch(JSONException e) {
            Log.d("TAG", e.getMessage());
        }
    }

    @Override
    public void onError(String error, JSONObject response) {
        Log.d("TAG", error);
    }
}
