/*
 * Receives a loaded address list, or an error message on failure.
 */
package app.order.checkout.data;

import java.util.ArrayList;

import app.shipment.model.Address;

public interface AddressListListener {
    void onSuccess(ArrayList<Address> list);
    void onError(String message);
}
