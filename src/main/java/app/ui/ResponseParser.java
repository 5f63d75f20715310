package app.ui;

import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import core.network.ResponseCallback;

/**
 * Decides which side of the callback an answer goes to: a JSON object with HTTP 2xx is a success,
 * an HTTP error status, a body that is no JSON object or a network error is an error.
 */
public class ResponseParser {

    public void parseResponse(JSONObject response, ResponseCallback callback) {
        callback.onSuccess(response, response.optString("message"));
    }

    public void parseError(VolleyError error, ResponseCallback callback) {
        JSONObject body = null;
        String message = error.getMessage();
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                body = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                if (body.has("message")) message = body.getString("message");
            } catch (JSONException e) {
                body = null;
            }
        }
        if (message == null) message = error.toString();
        callback.onError(message, body);
    }
}
