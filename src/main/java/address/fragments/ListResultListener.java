/*
 * Receives the result of an address list load for the recipient list fragment: it hides the
 * progress indicator, then appends the addresses and redraws the adapter, or shows the error as a
 * toast when an activity is attached.
 */
package address.fragments;

import java.util.ArrayList;

import app.order.checkout.data.AddressListListener;
import app.shipment.model.Address;
import app.ui.BaseActivity;

public class ListResultListener implements AddressListListener {
    public final RecipientListFragment pane;

    public ListResultListener(RecipientListFragment fragment) {
        this.pane = fragment;
    }

    @Override
    public void onError(String message) {
        pane.dismissProgress();
        pane.adapter.notifyDataSetChanged();
        pane.dismissProgress();
        BaseActivity activity = pane.activity;
        if (activity != null) {
            activity.showToast(message);
        }
    }

    @Override
    public void onSuccess(ArrayList<Address> list) {
        pane.dismissProgress();
        // Appends rather than replaces, so a second load without clearing recipients lists each
        // address twice.
        pane.recipients.addAll(list);
        pane.adapter.notifyDataSetChanged();
    }
}
