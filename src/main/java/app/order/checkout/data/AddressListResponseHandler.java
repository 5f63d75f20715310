/*
 * Turns an address list API response into Address objects and hands them to an
 * AddressListListener. Network errors pass their message straight through. A JSONException while
 * reading the array is reported through onError with the exception's message instead of a partial
 * list. Every call is skipped when the listener is null.
 */
package app.order.checkout.data;

import java.util.ArrayList;

import core.network.ResponseCallback;
import app.shipment.model.Address;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListResponseHandler implements ResponseCallback {
    public final AddressListListener listener;

    public AddressListResponseHandler(AddressListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(String message, JSONObject object) {
        if (listener != null) {
            listener.onError(message);
        }
    }

    @Override
    public void onSuccess(JSONObject response, String message) {
        try {
            ArrayList<Address> recipients = new ArrayList<>();
            // A missing or null data field yields an empty list, still reported as success.
            if (response.has("data") && !response.isNull("data")) {
                JSONArray recipientsArray = response.getJSONArray("data");
                for (int i = 0; i < recipientsArray.length(); i++) {
                    JSONObject recipientObject = recipientsArray.getJSONObject(i);
                    recipients.add(new Address(recipientObject));
                }
            }
            if (listener != null) {
                listener.onSuccess(recipients);
            }
        } catch (JSONException e) {
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }
}
