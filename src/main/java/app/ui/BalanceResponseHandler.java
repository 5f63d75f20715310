/*
 * Adapts a generic response callback into a BalanceCallback by pulling the profile object and its
 * voucher out of the response.
 */
package app.ui;

import org.json.JSONException;
import org.json.JSONObject;

import core.network.ResponseCallback;

public class BalanceResponseHandler implements ResponseCallback {

    public final BalanceCallback callback;

    public BalanceResponseHandler(BalanceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(String error, JSONObject response) {
        if (callback != null) callback.onError(error);
    }

    @Override
    public void onSuccess(JSONObject response, String info) {
        try {
            // A missing data key and a JSON null data value both give the format error. For
            // {"data":{"voucher":5}} the callback gets 5 and that inner object.
            if (response.isNull("data")) {
                if (callback != null) callback.onError("Failed get balance. Invalid format data");
            } else {
                JSONObject profile = response.getJSONObject("data");
                int voucher = profile.getInt("voucher");
                if (callback != null) callback.onSuccess(voucher, profile);
            }
        } catch (JSONException e) {
            // Non-object data or a missing or non-numeric voucher ends up here with the parser's
            // message. A null callback drops every outcome.
            if (callback != null) callback.onError(e.getMessage());
        }
    }

}
