package app.tracking.list;

import android.view.View;

import app.order.checkout.data.PaymentVerifyDialog;
import app.orders.history.OrderListFragment;
import app.shipment.model.ShipmentItem;

/**
 * Check button handler; the adapter shows this button only for "waiting_payment" orders.
 */
public class CheckOrderClickListener implements View.OnClickListener {
    public final OrderWaitingAdapter adapter;
    public final ShipmentItem order;

    public CheckOrderClickListener(OrderWaitingAdapter adapter, ShipmentItem order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        OrderWaitingAdapter.OrderWaitingCallback callback = adapter.listener;
        if (callback != null) {
            OrderListFragment.OrderActionListener actionListener = (OrderListFragment.OrderActionListener) callback;
            PaymentVerifyDialog dialog = actionListener.fragment.paymentVerifyDialog;
            String orderId = order.orderId;
            // The key and value are set before verify() so the request targets this order's id.
            dialog.paramKey = "order_id";
            dialog.paramValue = orderId;
            dialog.resultView.setVisibility(View.GONE);
            actionListener.fragment.paymentVerifyDialog.show();
            // Verify the payment of this order
            PaymentVerifyDialog verifyDialog = actionListener.fragment.paymentVerifyDialog;
            // The button is disabled and the old result hidden so an earlier outcome doesn't show
            // while this check runs.
            verifyDialog.actionButton.setEnabled(false);
            verifyDialog.resultView.setVisibility(View.GONE);
            // The progress is shown before verify() starts.
            verifyDialog.progressDialog.show();
            actionListener.fragment.paymentVerifyDialog.verify();
        }
    }
}
