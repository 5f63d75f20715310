/*
 * Dialog button handler that asks the API to remove an order's recipient. It shows progress on the
 * order list fragment reached through the adapter callback, sends the order id, and on success
 * asks the host activity to reload orders. On error it dismisses progress and shows the message
 * through the fragment's notifier.
 */
package app.orders.history;

import android.content.DialogInterface;

import app.shipment.model.ShipmentItem;
import app.ui.BaseFragment;
import app.core.main.ui.Notifier;
import core.network.ResponseCallback;

import com.fenlator.logistic.library.MyApplication;

import java.util.HashMap;

import org.json.JSONObject;

public class RemoveRecipientClickListener implements DialogInterface.OnClickListener {

    public final OrderActionListenerImpl listener;
    public final ShipmentItem order;

    public RemoveRecipientClickListener(OrderActionListenerImpl listener, ShipmentItem order) {
        this.listener = listener;
        this.order = order;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        HashMap<String, String> params = new HashMap<>();
        // The request is keyed only by the order's id.
        params.put("order_id", this.order.orderId);

        // Progress is shown before the request, and both callbacks dismiss it first.
        listener.fragment.showProgress();
        MyApplication.instance.apiClient.request("order/recipient/remove", params, new ResponseCallback() {

            @Override
            public void onError(String message, JSONObject body) {
                listener.fragment.dismissProgress();
                BaseFragment fragment = listener.fragment;
                fragment.prepareNotifier();
                Notifier notifier = fragment.notifier;
                if (notifier != null) {
                    notifier.show(message);
                }
            }

            @Override
            public void onSuccess(JSONObject body, String error) {
                listener.fragment.dismissProgress();
                // Nothing in the local list is changed; the updated orders come from the
                // activity's reload.
                listener.fragment.mainActivity.loadOrders();
            }
        });
    }
}
