/*
 * Holds one contact address, with its coordinates stored as strings and a subdistrict id. An
 * Address comes from a JSON object, from a Parcel, or from the no-arg constructor, which leaves
 * empty strings, zeros and false. The Parcel constructor and writeToParcel must use the same field
 * order, and that order differs from the declaration order. It runs id, label, name, phone,
 * address, locationLabel, latitude, longitude and subdistrictId, then the two flags.
 */
package app.shipment.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.contacts.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Address implements Parcelable {
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    /**
     * These defaults apply before every constructor body runs. The JSON and Parcel constructors
     * then overwrite each field.
     */
    public int id = 0;
    public String name = "";
    public String label = "";
    public String phone = "";
    public String address = "";
    public String locationLabel = "";
    public int subdistrictId = 0;
    public String latitude = "";
    public String longitude = "";
    public boolean isPickup = false;
    public boolean save = false;

    public Address() {
    }

    public Address(Parcel in) {
        id = in.readInt();
        label = in.readString();
        name = in.readString();
        phone = in.readString();
        address = in.readString();
        locationLabel = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        subdistrictId = in.readInt();
        // Flags travel as the strings "true" or "false". parseBoolean turns anything else,
        // including null, into false.
        isPickup = Boolean.parseBoolean(in.readString());
        save = Boolean.parseBoolean(in.readString());
    }

    public Address(JSONObject json) throws JSONException {
        id = AppUtils.optInt(json, "id");
        label = AppUtils.optString(json, "label");
        name = AppUtils.optString(json, "name");
        address = AppUtils.optString(json, "address");
        locationLabel = AppUtils.optString(json, "location_label");
        phone = AppUtils.optString(json, "phone");
        latitude = AppUtils.optString(json, "latitude");
        longitude = AppUtils.optString(json, "longitude");
        subdistrictId = AppUtils.optInt(json, "subdistrict_id");
        // An absent is_pickup or save key leaves the flag false. A present key goes through
        // getBoolean, which throws JSONException when the value cannot be read as a boolean.
        isPickup = json.has("is_pickup") ? json.getBoolean("is_pickup") : false;
        save = json.has("save") ? json.getBoolean("save") : false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(label);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeString(locationLabel);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeInt(subdistrictId);
        dest.writeString(String.valueOf(isPickup));
        dest.writeString(String.valueOf(save));
    }

}
