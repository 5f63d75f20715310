/*
 * Handles the server's answer to choosing an address in AddressFormFragment. Both outcomes first
 * close the progress. An error shows the message on the host activity, and a success turns the
 * JSON kept at construction into an Address written into the shared order form.
 */
package address.fragments;

import app.shipment.model.Address;
import app.shipment.model.Order;
import core.network.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressSelectCallback implements ResponseCallback {

    public final AddressFormFragment presenter;
    /**
     * JSON of the chosen address, captured when the callback is built; onSuccess parses this
     * instead of the reply body.
     */
    public final JSONObject response;

    public AddressSelectCallback(AddressFormFragment presenter, JSONObject response) {
        this.presenter = presenter;
        this.response = response;
    }
    @Override
    public void onError(String message, JSONObject response) {
        presenter.dismissProgress();
        // The error is shown only when the presenter's activity is non-null after ensureActivity;
        // otherwise the message is dropped.
        presenter.ensureActivity();
        if (presenter.activity != null) {
            presenter.activity.showError(message);
        }
    }

    @Override
    public void onSuccess(JSONObject apiResponse, String result) {
        presenter.dismissProgress();
        Address address;
        try {
            address = new Address(response);
            Order order = presenter.addressActivity.orderForm;
            // The address always becomes the sender address. In pickup mode it also becomes the
            // pickup address and the address list reloads. Otherwise the activity moves to step
            // 16.
            order.senderAddress = address;
            if (presenter.isPickup) {
                order.pickupAddress = address;
                presenter.addressActivity.loadAddresses();
            } else {
                presenter.addressActivity.showStep(16);
            }
        } catch (JSONException e) {
            presenter.showToast(e.getMessage());
        }
    }

}
