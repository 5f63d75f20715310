/*
 * Receives shipment results and copies them into the activity's order form, then reports to an
 * optional callback. Errors go to onFailure. Success goes to onFinish, after the form is filled.
 */
package app.order.address;

import android.util.Log;

import app.location.model.Area;
import app.order.checkout.data.ShipmentInfo;
import app.order.checkout.data.ShipmentListener;
import app.shipment.model.Order;
import app.ui.ApiCallback;

import com.fenlator.logistic.modules.orders.AddressActivity;

public class AddressPresenter implements ShipmentListener {
    public final AddressActivity activity;
    public final ApiCallback view;

    public AddressPresenter(AddressActivity activity, ApiCallback view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onError(String message) {
        Log.d("TAG", "Error: " + message);
        if (view != null) {
            view.onFailure(message);
        }
    }

    @Override
    public void onSuccess(ShipmentInfo shipmentInfo) {
        final Order orderModel = activity.orderForm;
        orderModel.senderAddress = shipmentInfo.shipper;
        orderModel.pickupAddress = shipmentInfo.pickup;
        orderModel.items.clear();
        // Clear followed by addAll replaces the recipients rather than appending, so a repeated
        // result does not duplicate them.
        orderModel.items.addAll(shipmentInfo.recipients);
        orderModel.subtotal = shipmentInfo.total;
        orderModel.adjustment = shipmentInfo.adjustment;
        // This must follow the pickup assignment so the origin is built from the new pickup. A
        // null pickup throws NullPointerException here.
        orderModel.originLocation = new Area(orderModel.pickupAddress.subdistrictId);
        orderModel.needsPickupTime = shipmentInfo.needsPickupTime;

        if (view != null) {
            view.onFinish();
        }
    }
}
