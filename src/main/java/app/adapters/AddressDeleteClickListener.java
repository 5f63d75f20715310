/*
 * Handles a row's delete button by opening a confirmation dialog on the address list fragment. The
 * removal request itself is sent only from the dialog's positive button, through
 * AddressDeleteDialogListener.
 */
package app.adapters;

import android.view.View;

import app.profile.AddressDeleteDialogListener;
import app.profile.AddressListFragment;
import app.profile.AddressListFragment.AddressListActionHandler;
import app.shipment.model.Address;

import com.sicepatklik.sicepatpoint.R;

public class AddressDeleteClickListener implements View.OnClickListener {
    public final AddressAdapter adapter;
    public final Address address;
    public final int position;

    public AddressDeleteClickListener(AddressAdapter adapter, Address address, int position) {
        this.adapter = adapter;
        this.address = address;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AddressAdapter.AddressActionListener listener = adapter.listener;
        if (listener != null) {
            // The adapter's listener must be an AddressListActionHandler, or this cast throws
            // ClassCastException. The handler is the route to the fragment that shows the dialog.
            AddressListActionHandler handler = (AddressListActionHandler) listener;
            AddressListFragment fragment = handler.fragment;
            // asks for confirmation before the address is removed
            fragment.showConfirmation(fragment.getString(R.string.address_delete_confirmation),
                    handler.fragment.getString(R.string.cancel), null,
                    handler.fragment.getString(R.string.yes), new AddressDeleteDialogListener(handler, address));
        }
    }
}
