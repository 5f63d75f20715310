package app.order.checkout.data;

import java.util.ArrayList;

import app.shipment.model.Address;
import app.shipment.model.ShipmentItem;

/**
 * All references start non-null, so readers need not null-check addresses or voucher; amounts
 * start at zero.
 */
public class ShipmentInfo {
    public final ArrayList<ShipmentItem> recipients;
    public Address shipper;
    public Address pickup;
    public VoucherInfo voucher;
    public int total;
    public int adjustment;
    public int discount;
    public boolean hasGosend;
    public boolean hasSicepat;
    /**
     * Set when an item goes with a courier whose pickup time the user picks (any but gosend).
     */
    public boolean needsPickupTime;

    public ShipmentInfo() {
        recipients = new ArrayList<>();
        shipper = new Address();
        pickup = new Address();
        voucher = new VoucherInfo();
        total = 0;
        adjustment = 0;
        discount = 0;
        hasGosend = false;
        hasSicepat = false;
        needsPickupTime = false;
    }
}
