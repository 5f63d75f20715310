package address.fragments;

import app.shipment.model.Address;
import core.network.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the result of saving an address from AddressFormFragment.
 */
public class AddressSaveCallback implements ResponseCallback {

    public final AddressFormFragment presenter;
    public final JSONObject response;

    public AddressSaveCallback(AddressFormFragment presenter, JSONObject response) {
        this.presenter = presenter;
        this.response = response;
    }

    @Override
    public void onError(String message, JSONObject response) {
        // Progress is dismissed first on both paths, so the spinner never outlives the request.
        presenter.dismissProgress();
        presenter.ensureActivity();
        if (presenter.activity != null) {
            presenter.activity.showError(message);
        }
    }

    @Override
    public void onSuccess(JSONObject apiResponse, String result) {
        presenter.dismissProgress();
        try {
            // Parses the JSON given to the constructor, not apiResponse. On a parse error a toast
            // is shown and pickupAddress keeps its old value.
            presenter.addressActivity.orderForm.pickupAddress = new Address(response);
            presenter.addressActivity.loadAddresses();
        } catch (JSONException ex) {
            presenter.showToast(ex.getMessage());
        }
    }
}
