/*
 * Gathers the data for one shipment order: three addresses, the items, weight, declared value,
 * voucher, courier, notes, origin and destination areas, and the money totals. It is a plain
 * mutable holder with no logic, and its public fields are set directly.
 */
package app.shipment.model;

import java.util.ArrayList;

import app.location.model.Area;
import app.order.checkout.data.VoucherInfo;

public class Order {
    public String orderId;
    public Address recipientAddress;
    public Address senderAddress;
    public Address pickupAddress;
    /**
     * The field is final, so the list object stays the same for the life of the order; items are
     * added and removed in place.
     */
    public final ArrayList<ShipmentItem> items;
    public float totalWeight;
    public int itemValue;
    public VoucherInfo voucher;
    public String courier;
    public String notes;

    public Area originLocation;
    public Area destinationLocation;

    public int discount;
    public int subtotal;
    public int adjustment;

    public boolean isInsured;
    public boolean needsPickupTime;

    /**
     * Addresses and voucher start non-null so screens can fill their fields directly. The locations
     * stay null until one is chosen.
     */
    public Order() {
        senderAddress = new Address();
        items = new ArrayList<>();
        pickupAddress = new Address();
        recipientAddress = new Address();
        voucher = new VoucherInfo();
        discount = 0;
        subtotal = 0;
        adjustment = 0;
        isInsured = false;

        originLocation = null;
        destinationLocation = null;

        needsPickupTime = false;
    }
}
