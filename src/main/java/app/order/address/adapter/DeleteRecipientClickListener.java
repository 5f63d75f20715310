/*
 * Handles a tap on a recipient row's delete button by asking the order summary fragment, reached
 * through the adapter's listener, for confirmation. The bound ShipmentItem goes into a
 * RemoveRecipientListener that is passed alongside the yes label, while the cancel label is passed
 * with null.
 */
package app.order.address.adapter;

import android.view.View;

import address.fragments.OrderSummaryFragment;
import address.fragments.OrderSummaryListener;
import address.fragments.RemoveRecipientListener;
import app.shipment.model.ShipmentItem;

import com.sicepatklik.sicepatpoint.R;

public class DeleteRecipientClickListener implements View.OnClickListener {
    public final RecipientAdapter adapter;
    public final ShipmentItem item;
    public final int position;

    public DeleteRecipientClickListener(RecipientAdapter adapter, ShipmentItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        RecipientAdapter.OnRecipientActionListener listener = adapter.listener;
        // With no listener the tap does nothing, and a listener of any type other than
        // OrderSummaryListener makes the cast throw.
        if (listener != null) {
            OrderSummaryListener summaryListener = (OrderSummaryListener) listener;
            OrderSummaryFragment fragment = summaryListener.fragment;
            // Ask for confirmation before the recipient is removed
            fragment.showConfirmation(fragment.getString(R.string.delete_order_confirmation),
                    summaryListener.fragment.getString(R.string.cancel), null,
                    summaryListener.fragment.getString(R.string.yes),
                    new RemoveRecipientListener(summaryListener, item));
        }
    }
}
