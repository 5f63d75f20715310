/*
 * Fills PaymentFragment's method list from the payment/method response. Each element of the data
 * array becomes a PaymentMethod appended to fragment.methods, and then the adapter is refreshed.
 * Both outcomes end the progress indicator that onViewCreated started.
 */
package address.fragments;

import core.network.ResponseCallback;
import app.shipment.model.PaymentMethod;
import app.ui.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethodCallback implements ResponseCallback {
    public final PaymentFragment fragment;

    public PaymentMethodCallback(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String message, JSONObject response) {
        fragment.dismissProgress();
        fragment.ensureActivity();
        BaseActivity activity = fragment.activity;
        if (activity != null) {
            activity.showToast(message);
        }
    }

    @Override
    public void onSuccess(JSONObject response, String message) {
        fragment.dismissProgress();
        try {
            if (!response.isNull("data")) {
                JSONArray jdt = response.getJSONArray("data");
                // A bad element stops the loop, but the methods added before it stay and are still
                // shown.
                for (int i = 0;i < jdt.length(); i++) {
                    PaymentMethod model = new PaymentMethod(jdt.getJSONObject(i));
                    fragment.methods.add(model);
                }
            }
        } catch (JSONException e) {
            fragment.showToast(e.getMessage());
        }
        fragment.adapter.notifyDataSetChanged();
    }
}
