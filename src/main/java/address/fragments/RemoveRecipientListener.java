/*
 * Handles confirmation in a remove-recipient dialog by posting the item's order id to
 * order/recipient/remove and, on success, requesting the order summary again so
 * OrderSummaryCallback can refresh or leave the screen. Both outcomes act on the fragment held by
 * the given OrderSummaryListener.
 */
package address.fragments;

import android.content.DialogInterface;

import app.shipment.model.ShipmentItem;
import core.network.ResponseCallback;
import app.ui.BaseActivity;
import com.fenlator.logistic.library.MyApplication;
import app.contacts.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class RemoveRecipientListener implements DialogInterface.OnClickListener {

    public final OrderSummaryListener listener;
    public final ShipmentItem item;

    public RemoveRecipientListener(OrderSummaryListener listener, ShipmentItem item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        final HashMap<String, String> map = new HashMap<>();
        map.put("order_id", item.orderId);


        listener.fragment.showProgress();

        MyApplication.instance.apiClient.request("order/recipient/remove", map, new ResponseCallback() {
            @Override
            public void onError(String message, JSONObject response) {

                listener.fragment.dismissProgress();
                listener.fragment.hideKeyboard();
                BaseActivity host = listener.fragment.activity;
                if (host != null) {
                    host.showMessage(message);
                }

            }

            @Override
            public void onSuccess(JSONObject response, String status) {

                // Dismissing and then showing progress again keeps the indicator up across the
                // reload, which OrderSummaryCallback dismisses on either outcome.
                listener.fragment.dismissProgress();

                // reload the order summary after the recipient is removed
                listener.fragment.showProgress();

                AppUtils.requestOrderSummary(listener.fragment.promoCode, new OrderSummaryCallback(listener.fragment));
            }
        });
    }
}
