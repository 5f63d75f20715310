/*
 * Forwards a tap on a recipient row to the adapter's listener, with the recipient name, the row
 * position and the shipment item.
 */
package app.order.address.adapter;

import android.view.View;

import app.shipment.model.ShipmentItem;

public class RecipientAddressClickListener implements View.OnClickListener {
    public final RecipientAddressAdapter adapter;
    public final ShipmentItem item;
    public final int position;

    public RecipientAddressClickListener(RecipientAddressAdapter adapter, ShipmentItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final RecipientAddressAdapter.OnAddressSelectedListener listener = adapter.listener;
        if (listener != null) {
            // The item's recipient must be non-null, or this line throws NullPointerException.
            // Without a listener the tap is ignored.
            listener.onAddressSelected(item.recipient.name, position, item);
        }
    }
}
