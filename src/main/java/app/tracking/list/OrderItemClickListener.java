/*
 * Routes a tap on an order card by order.status: "waiting" opens AddressActivity,
 * "waiting_payment" only logs, and every other status opens TrackingActivity with the order's
 * details. The adapter's listener is cast to OrderActionListenerImpl, and its fragment's activity
 * starts either screen.
 */
package app.tracking.list;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.orders.history.OrderActionListenerImpl;
import app.shipment.model.ShipmentItem;

import com.fenlator.logistic.modules.activity.TrackingActivity;
import com.fenlator.logistic.modules.orders.AddressActivity;

public class OrderItemClickListener implements View.OnClickListener {
    public final OrderWaitingAdapter adapter;
    public final ShipmentItem order;
    public final int position;

    public OrderItemClickListener(OrderWaitingAdapter adapter, ShipmentItem order, int position) {
        this.adapter = adapter;
        this.order = order;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        OrderWaitingAdapter.OrderWaitingCallback callback = adapter.listener;
        if (callback != null) {
            // Any other OrderWaitingCallback implementation throws ClassCastException here.
            OrderActionListenerImpl actionListener = (OrderActionListenerImpl) callback;
            // order.status must be non-null, since equals is called on it.
            if (order.status.equals("waiting")) {
                Intent intent = new Intent(actionListener.fragment.getContext(), AddressActivity.class);
                intent.putExtra("mode", 15);
                // Started from the hosting activity, so request code 3 comes back to that
                // activity's onActivityResult rather than the fragment's; requireActivity throws
                // if the fragment is detached.
                actionListener.fragment.requireActivity().startActivityForResult(intent, 3);
            } else if (order.status.equals("waiting_payment")) {
                // Orders awaiting payment are handled by the card's check button instead.
                Log.d("TAG", "nothing");
            } else {
                Intent intent = new Intent(actionListener.fragment.getContext(), TrackingActivity.class);
                intent.putExtra("order_id", order.orderId);
                intent.putExtra("kind", order.kind);
                intent.putExtra("tanggal", order.createdAt);
                intent.putExtra("status", order.status);
                intent.putExtra("waybill", order.waybill);
                // Mode 5 marks this entry point; ActivityItemClickListener uses 6 for the same
                // screen.
                intent.putExtra("mode", 5);
                intent.putExtra("courier", order.courier);
                // An empty courier is removed, so TrackingActivity finds no "courier" extra at all
                // rather than an empty string.
                if (order.courier.isEmpty()) intent.removeExtra("courier");
                intent.putExtra("nama_penerima", order.recipient.name);
                intent.putExtra("alamat_penerima", order.recipient.address);
                intent.putExtra("phone_penerima", order.recipient.phone);
                intent.putExtra("nama_pengirim", order.shipper.name);
                intent.putExtra("alamat_pengirim", order.shipper.address);
                intent.putExtra("phone_pengirim", order.shipper.phone);
                actionListener.fragment.requireActivity().startActivity(intent);
            }
        }
    }
}
