package app.order.address.adapter;

import android.view.View;

import app.shipment.model.ShipmentItem;

/**
 * Forwards a row click with the item's recipient name, position and item.
 */
public class OptionItemClickListener implements View.OnClickListener {
    public final AddressAdapter2 adapter;
    public final ShipmentItem item;
    public final int position;

    public OptionItemClickListener(AddressAdapter2 adapter, ShipmentItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final AddressAdapter2.OnAddressSelectedListener listener = adapter.listener;
        if (listener != null) {
            // item.recipient must be non-null, or reading its name throws.
            listener.onAddressSelected(item.recipient.name, position, item);
        }
    }
}
