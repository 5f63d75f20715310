/*
 * Receives the outcome of a server request: the JSON answer with a message on success, or the
 * message with a JSON object on error.
 */
package core.network;

import org.json.JSONObject;

public interface ResponseCallback {
    void onSuccess(JSONObject response, String message);
    void onError(String message, JSONObject response);
}
