/*
 * Forwards a tap on an address row to the adapter's listener, together with the bound address and
 * position.
 */
package app.order.address.adapter;

import android.view.View;

import app.shipment.model.Address;

public class AddressItemClickListener implements View.OnClickListener {
    public final AddressAdapter adapter;
    public final Address address;
    public final int position;

    public AddressItemClickListener(AddressAdapter adapter, Address address, int position) {
        this.adapter = adapter;
        this.address = address;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one set or cleared after binding is honoured.
        // With no listener, the tap is ignored.
        final AddressAdapter.OnAddressSelectedListener listener = adapter.listener;
        if (listener != null) {
            listener.onAddressSelected(address.name, position, address);
        }
    }
}
