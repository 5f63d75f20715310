/*
 * Request type that signs each call. execute saves the JSON payload as text, and getHeaders adds a
 * bearer token built by AppUtils.createJwt from that body with the signing key and secret, plus a
 * JSON content type.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import app.contacts.AppUtils;
import core.network.BaseRequest;
import core.network.ResponseCallback;

public class ApiRequest extends BaseRequest {

    public String body;
    public String signatureKey;
    public String signatureSecret;

    public ApiRequest(Context context, String apiUrl) {
        super(context, apiUrl);
        this.parser = new ResponseParser();
    }

    @Override
    public Map<String, String> getHeaders() {
        // Writes into the inherited headers map itself, replacing these two entries on every call
        // and keeping any others.
        Map<String, String> headers = this.headers;
        headers.put("Authorization", "Bearer " + AppUtils.createJwt(body, signatureKey, signatureSecret));
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public String buildUrl(String suffix) {
        // The fixed ver query parameter is always appended, so suffix should be a path with no
        // query string of its own.
        String url = baseUrl + suffix + "?ver=1.2.6";
        Log.d("TAG", "URL: " + url);
        return url;
    }

    @Override
    public void execute(int method, String url, JSONObject data, String tag, ResponseCallback callback) {
        // data must be non-null. Its text is saved before delegating so that header building sees
        // this request's body.
        this.body = data.toString();
        super.execute(method, url, data, tag, callback);
    }
}
