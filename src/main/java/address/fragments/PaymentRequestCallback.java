/*
 * Handles the order/payment response for submitPayment and turns it into one call on the chosen
 * ApiCallback. When status is 0 it stores the response and calls onFinish; otherwise it calls
 * onFailure with a readable message. Both paths clear the retry policy on the API client.
 */
package address.fragments;

import com.fenlator.logistic.library.MyApplication;
import com.sicepatklik.sicepatpoint.R;

import core.network.ResponseCallback;
import app.ui.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRequestCallback implements ResponseCallback {

    public final PaymentFragment fragment;
    public final ApiCallback callback;

    public PaymentRequestCallback(PaymentFragment fragment, ApiCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onError(String message, JSONObject response) {
        MyApplication.instance.apiClient.retryPolicy = null;

        fragment.paymentResponse = null;

        // Transport errors are replaced by app strings: a message containing "Timeout" gives
        // payment_error, and any other gives the decline text.
        if (message.contains("Timeout")) {
            message = fragment.getString(R.string.payment_error);
        } else {
            message = fragment.getString(R.string.payment_decline);
        }
        
        callback.onFailure(message);
    }

    @Override
    public void onSuccess(JSONObject response, String message) {
        fragment.dismissProgress();

        MyApplication.instance.apiClient.retryPolicy = null;

        try {
            int status = response.getInt("status");
            if (status != 0) {
                // The decline text is joined directly to the server's message, with no separator
                // between them.
                message = fragment.getString(R.string.payment_decline) 
                        + response.getString("message");
                
                callback.onFailure(message);
            } else {
                fragment.paymentResponse = response;
                callback.onFinish();
            }
            
        } catch (JSONException ex) {
            callback.onFailure(ex.getMessage());
        }

    }
}
