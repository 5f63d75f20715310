/*
 * Receives the outcome of an address list request for an AddressListFragment. Both paths dismiss
 * the fragment's progress and refresh its adapter. Success appends the returned addresses to the
 * fragment's list, and failure shows the message as a toast when an activity is available.
 */
package address.fragments;

import app.order.checkout.data.AddressListListener;
import app.shipment.model.Address;

import java.util.ArrayList;

public class AddressListCallback implements AddressListListener {
    public final AddressListFragment fragment;
    public AddressListCallback(AddressListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String message) {
        fragment.dismissProgress();
        fragment.adapter.notifyDataSetChanged();
        fragment.ensureActivity();
        if (fragment.activity != null) {
            fragment.activity.showToast(message);
        }
    }

    @Override
    public void onSuccess(ArrayList<Address> addresses) {
        fragment.dismissProgress();
        fragment.addresses.addAll(addresses);
        fragment.adapter.notifyDataSetChanged();
    }
}
