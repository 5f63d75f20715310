/*
 * Runs when the user confirms deleting an address. It sends an address/remove request for that
 * address's id. On success it reloads the whole list from the server instead of removing the row
 * locally; on failure it shows the server's message.
 */
package app.profile;

import android.content.DialogInterface;

import core.network.ResponseCallback;
import app.profile.AddressListFragment.AddressListActionHandler;
import app.shipment.model.Address;

import com.fenlator.logistic.library.MyApplication;

import java.util.HashMap;

import org.json.JSONObject;

public class AddressDeleteDialogListener implements DialogInterface.OnClickListener {
    public final Address address;
    public final AddressListActionHandler handler;

    public AddressDeleteDialogListener(AddressListActionHandler handler, Address address) {
        this.handler = handler;
        this.address = address;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        handler.fragment.showProgress();
        final HashMap<String, String> data = new HashMap<>();
        // The id is sent as text; for example, id 42 becomes "42".
        data.put("address_id", String.valueOf(address.id));
        MyApplication.instance.apiClient.request("address/remove", data, new ResponseCallback() {
            @Override
            public void onError(String message, JSONObject error) {
                handler.fragment.dismissProgress();
                // ensureActivity runs before activity is null-checked, and the error is shown only
                // if an activity is present at that point.
                handler.fragment.ensureActivity();
                if (handler.fragment.activity != null) handler.fragment.activity.showError(message);
            }

            @Override
            public void onSuccess(JSONObject response, String responseText) {
                handler.fragment.dismissProgress();
                handler.fragment.loadAddresses();
            }
        });
    }
}
