/*
 * Passes each key of a response's "data" object to SplashActivity.saveSetting, together with the
 * data object, and then marks the splash activity as ready. The success path and the error path
 * both set isReady, so the splash flow goes on whether or not the request worked.
 */
package app.splash;

import android.util.Log;

import core.network.ResponseCallback;

import com.fenlator.logistic.SplashActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigCallback implements ResponseCallback {
    public final SplashActivity activity;

    public ConfigCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result, String rawResponse) {
        try {
            // A missing or JSON-null data field saves nothing. A malformed one is logged and
            // skipped. Either way the flow still reaches isReady.
            if(result.has("data") && !result.isNull("data")) {
                JSONObject data = result.getJSONObject("data");
                Iterator<String> keys = data.keys();

                while(keys.hasNext()) {
                    String key = keys.next();
                    SplashActivity.saveSetting(activity, data, key);
                }
            }
        } catch(JSONException e) {
            Log.d("TAG", e.getMessage());
        }

        activity.isReady = true;
    }

    @Override
    public void onError(String error, JSONObject response) {
        activity.isReady = true;
    }
}
