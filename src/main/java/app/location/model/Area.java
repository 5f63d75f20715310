/*
 * Holds one location, with its province, city, district and subdistrict names, a display label, a
 * subdistrict id, a supported flag and coordinates. It can be built from JSON, from a Parcel, or
 * with only an id or only coordinates. The Parcel constructor and writeToParcel move the same nine
 * fields in the same order, so an Area can travel in an Intent extra and come back whole.
 */
package app.location.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.contacts.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used for searching and showing locations in the picker.
 */
public class Area implements Parcelable {
    /**
     * Android calls CREATOR to rebuild a parcelled Area, for example from the "location" result
     * extra, and it delegates to Area(Parcel).
     */
    public static final Parcelable.Creator<Area> CREATOR = new Parcelable.Creator<Area>() {
        @Override
        public Area createFromParcel(Parcel source) {
            return new Area(source);
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }
    };

    /**
     * Every field defaults to an empty string or zero, so the id-only and coordinate-only
     * constructors leave all the other fields in that state.
     */
    public String city = "";
    public String district = "";
    public String label = "";
    public String province = "";
    public String subdistrict = "";
    public int subdistrictId = 0;
    public int supported = 0;
    public double latitude = 0;
    public double longitude = 0;

    public Area() {
    }

    public Area(int subdistrictId) {
        this.subdistrictId = subdistrictId;
    }

    public Area(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Each field comes from the JSON key of the same name, except subdistrictId, which comes from
     * "subdistrict_id"; the AppUtils opt helpers decide what a missing key becomes.
     */
    public Area(JSONObject object) throws JSONException {
        city = AppUtils.optString(object, "city");
        district = AppUtils.optString(object, "district");
        label = AppUtils.optString(object, "label");
        province = AppUtils.optString(object, "province");
        subdistrict = AppUtils.optString(object, "subdistrict");
        subdistrictId = AppUtils.optInt(object, "subdistrict_id");
        supported = AppUtils.optInt(object, "supported");
        latitude = AppUtils.optDouble(object, "latitude");
        longitude = AppUtils.optDouble(object, "longitude");
    }

    public Area(Parcel in) {
        city = in.readString();
        district = in.readString();
        label = in.readString();
        province = in.readString();
        subdistrict = in.readString();
        subdistrictId = in.readInt();
        supported = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public int describeContents() {
        // None of the fields are file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order in Area(Parcel); add any new field at the same
        // position in both.
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(label);
        dest.writeString(province);
        dest.writeString(subdistrict);
        dest.writeInt(subdistrictId);
        dest.writeInt(supported);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

}
