/*
 * Writes the response's "data" array as a single JSON string under the asText("faq") key, which
 * replaces any earlier value. A request error or a bad data field is only logged, and nothing else
 * changes.
 */
package app.splash;

import android.util.Log;

import app.contacts.AppUtils;
import app.ui.AppPreferences;

import core.network.ResponseCallback;
import core.storage.PrefsStore;

import com.fenlator.logistic.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches the FAQ array as a JSON string in preferences under the asText("faq") key. The activity
 * argument is not kept.
 */
public class FaqCallback implements ResponseCallback {
    public FaqCallback(MainActivity activity) {
    }

    @Override
    public void onSuccess(JSONObject result, String rawResponse) {
        try {
            // A missing or JSON-null data field writes nothing, so any value already cached stays
            // in place.
            if(result.has("data") && !result.isNull("data")) {
                AppPreferences preferences = AppPreferences.instance;
                String key = AppUtils.asText("faq");
                // getJSONArray throws JSONException when data is not an array, and that skips the
                // whole write.
                JSONArray data = result.getJSONArray("data");
                PrefsStore.PrefsEditor editor = preferences.prefs.edit();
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
