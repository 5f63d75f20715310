/*
 * Reads one shipment from a JSON object: its shipper and recipient addresses, goods details,
 * weight, value, insurance, status, waybill and totals. Optional keys fall back to empty strings
 * or zeros. order_id, category, content and kind must be present, or getString throws
 * JSONException.
 */
package app.shipment.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ShipmentItem {
    public Address shipper;
    public Address recipient;
    public String orderId;
    public String category;
    public String content;
    public float weight;
    public String kind;
    public int value;
    public String status;

    public String waybill;
    public int insurance;
    public String createdAt;
    public int subtotal;
    public String courier;

    public ShipmentItem(JSONObject json) throws JSONException {
        this.status = json.has("status") ? json.getString("status") : "";
        this.createdAt = json.has("created_at") ? json.getString("created_at") : "";
        this.value = json.has("value") ? json.getInt("value") : 0;
        this.insurance = json.has("insurance") ? json.getInt("insurance") : 0;
        this.weight = json.has("weight") ? (float) json.getDouble("weight") : 0;
        this.waybill = json.has("waybill") ? json.getString("waybill") : "";
        this.courier = json.has("courier") ? json.getString("courier") : "";

        this.orderId = json.getString("order_id");
        this.category = json.getString("category");
        this.content = json.getString("content");
        this.kind = json.getString("kind");

        // subtotal is preferred over total. For example, {"total": 15000} with no subtotal key
        // gives subtotal 15000, and a shipment with neither key gives 0.
        if(json.has("subtotal"))
            this.subtotal = json.getInt("subtotal");
        else if(json.has("total"))
            this.subtotal = json.getInt("total");
        else
            this.subtotal = 0;

        if(json.has("recipient"))
            this.recipient = new Address(json.getJSONObject("recipient"));
        else {
            this.recipient = new Address();
            this.recipient.label = json.has("label") ? json.getString("label") : "";
            this.recipient.name = json.has("name") ? json.getString("name") : "-";
            this.recipient.address = json.has("address") ? json.getString("address") : "-";
            this.recipient.phone = json.has("phone") ? json.getString("phone") : "-";
        }

        // A missing shipper still gives a non-null Address with its default fields.
        if(json.has("shipper"))
            this.shipper = new Address(json.getJSONObject("shipper"));
        else
            this.shipper = new Address();
    }
}
