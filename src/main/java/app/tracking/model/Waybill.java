/*
 * Waybill record built either from a JSON object or from a Parcel, and written back to a Parcel so
 * it can travel between Android components. Both constructors fill the same nine fields.
 */
package app.tracking.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.contacts.AppUtils;
import app.shipment.model.Address;

import org.json.JSONException;
import org.json.JSONObject;

public class Waybill implements Parcelable {
    public String category;
    public String content;
    public String createdAt;
    public String kind;
    public String waybillNumber;
    public String orderId;
    public String courier;
    public Address recipient;
    public Address shipper;

    public Waybill(JSONObject json) throws JSONException {
        category = AppUtils.optString(json, "category");
        content = AppUtils.optString(json, "content");
        createdAt = AppUtils.optString(json, "created_at");
        kind = AppUtils.optString(json, "kind");
        waybillNumber = AppUtils.optString(json, "waybill");
        orderId = AppUtils.optString(json, "order_id");
        // An absent "courier" key falls back to a fixed default courier name.
        courier = json.has("courier") ? json.getString("courier") : "sicepat";
        // A missing or null recipient or shipper becomes an empty Address, so after JSON parsing
        // neither field is null.
        if (json.has("recipient") && !json.isNull("recipient")) {
            recipient = new Address(json.getJSONObject("recipient"));
        } else {
            recipient = new Address();
        }
        if (json.has("shipper") && !json.isNull("shipper")) {
            shipper = new Address(json.getJSONObject("shipper"));
        } else {
            shipper = new Address();
        }
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Waybill(Parcel) exactly; reordering either
        // side shifts every field after the change.
        dest.writeString(category);
        dest.writeString(content);
        dest.writeString(createdAt);
        dest.writeString(kind);
        dest.writeString(waybillNumber);
        dest.writeString(orderId);
        dest.writeString(courier);
        dest.writeParcelable(recipient, flags);
        dest.writeParcelable(shipper, flags);
    }

    /**
     * Parcelable uses this to rebuild Waybill objects and arrays from a Parcel.
     */
    public static final Creator<Waybill> CREATOR = new Creator() {

        @Override
        public Waybill createFromParcel(Parcel source) {
            return new Waybill(source);
        }

        @Override
        public Waybill[] newArray(int size) {
            return new Waybill[size];
        }
    };

    public Waybill(Parcel in) {
        category = in.readString();
        content = in.readString();
        createdAt = in.readString();
        kind = in.readString();
        waybillNumber = in.readString();
        orderId = in.readString();
        courier = in.readString();
        // Address's class loader is passed so the nested Parcelable can be instantiated. A value
        // written as null reads back as null.
        recipient = in.readParcelable(Address.class.getClassLoader());
        shipper = in.readParcelable(Address.class.getClassLoader());
    }
}
