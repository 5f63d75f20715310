/*
 * Handles the reply to the payment method request made by TopupVoucherFragment, and always
 * dismisses its progress first. A "data" array is turned into PaymentMethod objects that replace
 * the contents of the dialog's method list, and the dialog's adapter is then notified. Without
 * data, the server's message or a generic format error is shown instead.
 */
package app.topup.fragment;

import core.network.ResponseCallback;

import app.shipment.model.PaymentMethod;

import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethodCallback implements ResponseCallback {
    public final TopupVoucherFragment fragment;

    public PaymentMethodCallback(TopupVoucherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String message, JSONObject errorResponse) {
        fragment.dismissProgress();

        // The toast goes through fragment.activity and is skipped when that field is still null
        // after ensureActivity.
        fragment.ensureActivity();
        if (fragment.activity != null) {
            fragment.activity.showToast(message);
        }
    }

    @Override
    public void onSuccess(JSONObject response, String message) {
        fragment.dismissProgress();

        try {
            if (response.has("data") && !response.isNull("data")) {
                JSONArray data = response.getJSONArray("data");
                // Objects are parsed into a separate list first, so a JSONException part-way
                // through leaves the dialog's previous methods untouched.
                final ArrayList<PaymentMethod> result = new ArrayList<PaymentMethod>();

                for (int i = 0; i < data.length(); i++) {
                    JSONObject objData = data.getJSONObject(i);
                    PaymentMethod method = new PaymentMethod(objData);
                    result.add(method);
                }

                fragment.dialog.methods.clear();
                fragment.dialog.methods.addAll(result);
                fragment.dialog.methodAdapter.notifyDataSetChanged();
            } else if (response.has("message")) {
                String error = response.getString("message");
                fragment.showToast(error);
            } else {
                fragment.showError(fragment.getString(R.string.invalid_response_format));
            }
        } catch (JSONException e) {
            fragment.showToast(e.getMessage());
        }
    }
}
