/*
 * Parses a shipment API response into a ShipmentInfo and passes it to a ShipmentListener. From the
 * data object it fills the shipper, pickup, recipient items, amounts and voucher, then sets
 * courier flags by scanning the items. Any JSONException discards the partial result and reports
 * onError with the exception's message.
 */
package app.order.checkout.data;

import android.util.Log;

import core.network.ResponseCallback;
import app.shipment.model.Address;
import app.shipment.model.ShipmentItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShipmentResponseHandler implements ResponseCallback {
    public final ShipmentListener listener;

    public ShipmentResponseHandler(ShipmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(String message, JSONObject response) {
        if (listener != null) {
            listener.onError(message);
        }
    }

    @Override
    public void onSuccess(JSONObject response, String message) {
        // Built with defaults first, so absent fields keep empty addresses, zero amounts and false
        // flags; a null data object still reports success with all defaults.
        ShipmentInfo info = new ShipmentInfo();
        try {
            if (!response.isNull("data")) {
                JSONObject shipmentData = response.getJSONObject("data");
                if (!shipmentData.isNull("shipper")) {
                    info.shipper = new Address(shipmentData.getJSONObject("shipper"));
                }
                if (!shipmentData.isNull("pickup")) {
                    info.pickup = new Address(shipmentData.getJSONObject("pickup"));
                }
                // Unlike the other fields, recipient is required: if it is absent or not an array,
                // getJSONArray throws and the whole response becomes an error.
                JSONArray recipientsArray = shipmentData.getJSONArray("recipient");
                if (recipientsArray.length() != 0) {
                    for (int i = 0; i < recipientsArray.length(); i++) {
                        JSONObject recipientObject = recipientsArray.getJSONObject(i);
                        info.recipients.add(new ShipmentItem(recipientObject));
                    }
                }
                // These amounts check has rather than isNull, so a present but null value makes
                // getInt throw and fails the parse.
                if (shipmentData.has("total")) {
                    info.total = shipmentData.getInt("total");
                }
                if (shipmentData.has("adjustment")) {
                    info.adjustment = shipmentData.getInt("adjustment");
                }
                if (info.recipients.size() != 0) {
                    for (ShipmentItem shipmentItem : info.recipients) {
                        // Flags are independent: items with couriers gosend and sicepat together
                        // set hasGosend, needsPickupTime and hasSicepat.
                        if (shipmentItem.courier.equals("gosend")) {
                            info.hasGosend = true;
                        } else {
                            // Any courier but gosend picks the parcel up at a time the user chooses.
                            info.needsPickupTime = true;
                            if (shipmentItem.courier.equals("sicepat")) {
                                info.hasSicepat = true;
                                Log.d("TAG", "has sicepat");
                            }
                        }
                    }
                }
                if (shipmentData.has("discount")) {
                    info.discount = shipmentData.getInt("discount");
                }
                // Replaced only when present and non-null; otherwise the constructor's empty
                // VoucherInfo stays, with a null code.
                if (shipmentData.has("voucher") && !shipmentData.isNull("voucher")) {
                    JSONObject voucherData = shipmentData.getJSONObject("voucher");
                    info.voucher = new VoucherInfo(voucherData);
                }
            }
            if (listener != null) {
                listener.onSuccess(info);
            }
        } catch (JSONException e) {
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }
}
