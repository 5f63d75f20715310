/*
 * Handles the reply to an address request sent by AddressFormFragment.submitAddress, holding the
 * fragment and the body it posted. An error dismisses progress and shows the message on the
 * fragment's activity when there is one. A success after an edit continues the shipper or
 * recipient flow with the same body. Any other success posts a sticky IntValue and finishes with
 * the saved message.
 */
package address.fragments;

import android.util.Log;

import app.model.IntValue;
import app.shipment.model.Address;
import core.network.ResponseCallback;

import com.fenlator.logistic.library.MyApplication;
import com.sicepatklik.sicepatpoint.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressSubmitCallback implements ResponseCallback {

    public final AddressFormFragment fragment;
    public final JSONObject requestBody;

    public AddressSubmitCallback(AddressFormFragment fragment, JSONObject requestBody) {
        this.fragment = fragment;
        this.requestBody = requestBody;
    }

    @Override
    public void onError(String errorMessage, JSONObject data) {
        this.fragment.dismissProgress();

        // activity is checked after ensureActivity, so no error is shown when it stays null.
        fragment.ensureActivity();
        if (fragment.activity != null) {
            fragment.activity.showError(errorMessage);
        }
    }

    @Override
    public void onSuccess(JSONObject data, String token) {
        this.fragment.dismissProgress();
        // isEditing is cleared first, so the next success is handled as a plain save. Modes 18 and
        // 19 clear it before sending, so they always reach the finishing branch.
        if (this.fragment.isEditing) {
            this.fragment.isEditing = false;
            switch (this.fragment.mode) {
                case 5:
                    this.fragment.showProgress();
                    MyApplication.instance.apiClient.request("order/shipper",
                            this.requestBody,
                            new AddressSelectCallback(this.fragment, this.requestBody));
                    break;
                case 6:
                    try {
                        this.fragment.addressActivity.orderForm.recipientAddress = new Address(this.requestBody);
                        this.fragment.addressActivity.showRecipientForm();
                    } catch (JSONException ex) {
                        Log.d("TAG", ex.getMessage());
                    }
                    break;
            }
        }
        else {
            // Example: orderType 13 posts IntValue(5); any other order type posts IntValue(6).
            if (this.fragment.orderType == 13) {
                EventBus.getDefault().postSticky(new IntValue(5));
            }
            else {
                EventBus.getDefault().postSticky(new IntValue(6));
            }
            this.fragment.showMessageAndFinish(this.fragment.getString(R.string.alamat_save_success));
        }
    }
}
