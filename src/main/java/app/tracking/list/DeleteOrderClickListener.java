/*
 * Asks for confirmation before deleting an order card and, on "yes", hands the order and the
 * action listener to RemoveRecipientClickListener. The cancel button gets no listener. When the
 * adapter has no listener, the click does nothing.
 */
package app.tracking.list;

import android.view.View;

import app.orders.history.OrderActionListenerImpl;
import app.orders.history.OrderListFragment;
import app.orders.history.RemoveRecipientClickListener;
import app.shipment.model.ShipmentItem;

import com.sicepatklik.sicepatpoint.R;

public class DeleteOrderClickListener implements View.OnClickListener {
    public final OrderWaitingAdapter adapter;
    public final ShipmentItem order;
    public final int position;

    public DeleteOrderClickListener(OrderWaitingAdapter adapter, ShipmentItem order, int pos) {
        this.adapter = adapter;
        this.order = order;
        this.position = pos;
    }

    @Override
    public void onClick(View view) {
        OrderWaitingAdapter.OrderWaitingCallback callback = adapter.listener;
        if (callback != null) {
            // Assumes the adapter's listener is an OrderActionListenerImpl; any other
            // implementation throws ClassCastException.
            OrderActionListenerImpl actionListener = (OrderActionListenerImpl) callback;
            // Only the fragment's string lookups and showConfirmation are used, so it needs to be
            // attached when the user taps.
            OrderListFragment fragment = actionListener.fragment;
            // Ask for confirmation before deleting the order
            fragment.showConfirmation(fragment.getString(R.string.delete_order_confirmation), actionListener.fragment.getString(R.string.cancel), null,
                    actionListener.fragment.getString(R.string.yes), new RemoveRecipientClickListener(actionListener, order));
        }
    }
}
