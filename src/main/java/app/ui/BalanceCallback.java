/*
 * Receives either the voucher value with its profile object or an error message.
 */
package app.ui;

import org.json.JSONObject;

public interface BalanceCallback {
    void onSuccess(int voucher, JSONObject profile);
    void onError(String error);
}
