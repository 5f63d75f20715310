/*
 * Each call copies the current headers and wraps the JSON body in a JsonObjectRequest. Its
 * callbacks log when debug is on and then delegate to the parser. The request joins one
 * process-wide queue under a tag.
 */
package core.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.ui.ResponseParser;

/**
 * Posts a JSON body to baseUrl + endpoint through a Volley queue; the parser routes each answer
 * to the callback.
 */
public class BaseRequest {

    /**
     * Static, so every BaseRequest shares one queue; it is created lazily from the first caller's
     * context.
     */
    private static RequestQueue requestQueue;

    public final Context context;
    public String baseUrl;
    public final Map<String, String> headers = new HashMap<>();
    public ResponseParser parser = new ResponseParser();
    public boolean debug;
    public boolean authenticated;

    public BaseRequest(Context context, String baseUrl) {
        // The application context is kept so that the long-lived static queue holds no reference
        // to an activity.
        this.context = context.getApplicationContext();
        this.baseUrl = baseUrl;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String buildUrl(String suffix) {
        return baseUrl + suffix;
    }

    public RequestQueue queue() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        return requestQueue;
    }

    public <T> void addToQueue(Request<T> req, String tag) {
        req.setTag(tag);
        queue().add(req);
    }

    /**
     * The log tag is fixed; with debug false nothing is logged, request bodies included.
     */
    public void logMessage(String message) {
        if (debug) Log.d("BaseRequest", message);
    }

    public void request(String endpoint, Map<String, String> params, ResponseCallback callback) {
        // new JSONObject(params) makes each map entry a string property of the body.
        request(endpoint, new JSONObject(params), callback);
    }

    public void request(String endpoint, JSONObject data, ResponseCallback callback) {
        // The endpoint doubles as the queue tag, so all pending requests for one endpoint can be
        // cancelled together by that tag.
        execute(Request.Method.POST, buildUrl(endpoint), data, endpoint, callback);
    }

    public void execute(int method, String url, JSONObject data, String tag, final ResponseCallback callback) {
        logMessage(url + " " + data);
        // The copy is taken now, so changes to headers after this call do not affect a request
        // already queued.
        final Map<String, String> requestHeaders = new HashMap<>(getHeaders());
        JsonObjectRequest req = new JsonObjectRequest(method, url, data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley delivers both callbacks on the main thread by default.
                        logMessage(url + " -> " + response);
                        parser.parseResponse(response, callback);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        logMessage(url + " -> " + error);
                        parser.parseError(error, callback);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return requestHeaders;
            }
        };
        addToQueue(req, tag);
    }
}
