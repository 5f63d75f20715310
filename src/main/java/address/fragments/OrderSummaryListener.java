/*
 * Receives action events from the summary's recipient list, holding the OrderSummaryFragment that
 * created it.
 */
package address.fragments;

import app.order.address.adapter.RecipientAdapter;

public class OrderSummaryListener implements RecipientAdapter.OnRecipientActionListener {
    public final OrderSummaryFragment fragment;

    public OrderSummaryListener(OrderSummaryFragment fragment) {
        this.fragment = fragment;
    }

}
