/*
 * Handles the reply to the order/recipient post made by ServiceSelectionFragment: both outcomes
 * stop the progress indicator, an error is shown through the host activity, and success asks
 * AddressActivity to reload its addresses.
 */
package address.fragments;

import core.network.ResponseCallback;
import app.ui.BaseActivity;

import org.json.JSONObject;

public class SubmitRecipientCallback implements ResponseCallback {

    public final ServiceSelectionFragment fragment;

    public SubmitRecipientCallback(ServiceSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String message, JSONObject response) {

        fragment.dismissProgress();
        fragment.hideKeyboard();
        BaseActivity host = fragment.activity;
        if (host != null) {
            // Uses showError here, where the other callbacks use showMessage.
            host.showError(message);
        }
    }

    @Override
    public void onSuccess(JSONObject response, String status) {

        fragment.dismissProgress();
        // addressActivity is null once the user has left the screen; the item is saved all the same.
        if (fragment.addressActivity != null) {
            fragment.addressActivity.loadAddresses();
        }
    }
}
