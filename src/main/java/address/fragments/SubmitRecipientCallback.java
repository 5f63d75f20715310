package address.fragments;

import api.ApiCallback;
import app.ui.BaseActivity;

import org.json.JSONObject;

/**
 * Handles the result of submitting the recipient and chosen service.
 */
public class SubmitRecipientCallback implements ApiCallback {

    public final ServiceSelectionFragment fragment;

    public SubmitRecipientCallback(ServiceSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmitFailed(String message, JSONObject response) {

        fragment.dismissProgress();
        fragment.hideKeyboard();
        BaseActivity host = fragment.baseActivity;
        if (host != null) {
            host.showError(message);
        }
    }

    @Override
    public void proceedToNext(JSONObject response, String status) {

        fragment.dismissProgress();
        // Needs the fragment attached, because addressActivity is null after onDetach.
        fragment.addressActivity.loadAddresses();
    }
}
