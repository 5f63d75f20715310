/*
 * Request type like ApiRequest, except that the bearer token is built from the body alone and URLs
 * get no extra query. Logging depends on the debug flag, and every queued request gets a tag and a
 * retry policy.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;

import app.contacts.AppUtils;
import core.network.BaseRequest;
import core.network.ResponseCallback;

import java.util.Map;

import org.json.JSONObject;

public class AuthenticatedRequest extends BaseRequest {

    public String body;
    public RetryPolicy retryPolicy;

    public AuthenticatedRequest(Context context, String apiUrl) {
        super(context, apiUrl);
        this.parser = new ResponseParser();
    }

    public static RetryPolicy defaultRetryPolicy() {
        // 70-second timeout, zero retries and a backoff multiplier of 1.0. Callers may assign this
        // to retryPolicy.
        return new DefaultRetryPolicy(70000, 0, 1.0F);
    }

    @Override
    public <T> void addToQueue(Request<T> req, String tag) {
        // The tag lets queued requests be cancelled together as a group.
        req.setTag(tag);
        if (retryPolicy != null) req.setRetryPolicy(retryPolicy);
        else req.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue().add(req);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = this.headers;
        // Passes a null key and secret, unlike ApiRequest.
        headers.put("Authorization", "Bearer " + AppUtils.createJwt(body, null, null));
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public String buildUrl(String suffix) {
        String url = baseUrl + suffix;
        Log.d("TAG", "URL: " + url);
        return url;
    }

    @Override
    public void logMessage(String message) {
        if (debug) Log.d("TAG", message);
    }

    @Override
    public void execute(int method, String url, JSONObject data, String tag, ResponseCallback callback) {
        // Same order as ApiRequest: the body is recorded before the base execute runs, and data
        // must be non-null.
        this.body = data.toString();
        super.execute(method, url, data, tag, callback);
    }
}
