/*
 * Receives parsed shipment details, or an error message when loading or parsing fails.
 */
package app.order.checkout.data;

public interface ShipmentListener {
    void onSuccess(ShipmentInfo info);
    void onError(String message);
}
