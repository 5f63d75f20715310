package app.tracking.list;

import android.view.View;

import app.order.checkout.data.PaymentVerifyDialog;
import app.orders.history.OrderActionListenerImpl;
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
            OrderActionListenerImpl actionListener = (OrderActionListenerImpl) callback;
            PaymentVerifyDialog verifyDialog = actionListener.fragment.paymentVerifyDialog;
            // The key and value are set before submitOrderId() so the request targets this order's
            // id.
            verifyDialog.orderIdKey = "order_id";
            verifyDialog.orderId = order.orderId;
            verifyDialog.dialog.show();
            // Verify the payment of this order
            // The button is disabled so a second check can't start while this one runs; the
            // dialog's title shows the progress.
            verifyDialog.checkButton.setEnabled(false);
            verifyDialog.submitOrderId();
        }
    }
}
