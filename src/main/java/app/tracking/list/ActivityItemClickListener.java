/*
 * Opens TrackingActivity for a tapped Waybill row, passing order, waybill, courier and recipient
 * and shipper contact fields as extras. The adapter's listener is read at click time and its
 * fragment supplies the context and starts the activity. Nothing happens when that listener is
 * null.
 */
package app.tracking.list;

import android.content.Intent;
import android.view.View;

import app.orders.history.RecipientListFragment;
import app.tracking.model.Waybill;

import com.fenlator.logistic.modules.activity.TrackingActivity;

public class ActivityItemClickListener implements View.OnClickListener {
    public final ActivityAdapter adapter;
    public final Waybill item;
    public final int position;

    public ActivityItemClickListener(ActivityAdapter adapter, Waybill item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ActivityAdapter.ActivityListener listener = adapter.listener;
        if (listener != null) {
            // Assumes the listener is a RecipientListFragment.ActivityListenerImpl; any other
            // type throws ClassCastException.
            RecipientListFragment.ActivityListenerImpl listenerImpl = (RecipientListFragment.ActivityListenerImpl) listener;
            // Only shipments that already have a waybill can be tracked
            if (!item.waybillNumber.isEmpty()) {
                // The fragment's context is used, which is null if the fragment is detached.
                Intent intent = new Intent(listenerImpl.fragment.getContext(), TrackingActivity.class);
                intent.putExtra("order_id", item.orderId);
                intent.putExtra("kind", item.kind);
                intent.putExtra("tanggal", item.createdAt);
                // No status is known for a Waybill row, so an empty string is sent.
                intent.putExtra("status", "");
                intent.putExtra("waybill", item.waybillNumber);
                // Mode 6 marks this entry point; OrderItemClickListener opens the same screen with
                // mode 5.
                intent.putExtra("mode", 6);
                // Sent even when empty, whereas OrderItemClickListener drops an empty courier
                // extra.
                intent.putExtra("courier", item.courier);
                intent.putExtra("nama_penerima", item.recipient.name);
                intent.putExtra("alamat_penerima", item.recipient.address);
                intent.putExtra("phone_penerima", item.recipient.phone);
                intent.putExtra("nama_pengirim", item.shipper.name);
                intent.putExtra("alamat_pengirim", item.shipper.address);
                intent.putExtra("phone_pengirim", item.shipper.phone);
                listenerImpl.fragment.startActivity(intent);
            }
        }
    }
}
