package address.fragments;

import app.order.address.adapter.RecipientAdapter;

/**
 * Action handler for recipient rows in the summary list. It holds the owning fragment.
 */
public class OrderSummaryListener implements RecipientAdapter.OnRecipientActionListener {
    public final OrderSummaryFragment owner;

    public OrderSummaryListener(OrderSummaryFragment owner) {
        this.owner = owner;
    }

}
