/*
 * Holds one promo offer: its code, description, terms text and expiry string. A Promo is built
 * from a server JSON object or restored from a Parcel. writeToParcel writes the four strings in
 * the same order that the Parcel constructor reads them, and that shared order is what lets a
 * Promo travel as an Intent extra.
 */
package app.promo.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Promo implements Parcelable {
    public static final Creator<Promo> CREATOR = new Creator<Promo>() {
        @Override
        public Promo createFromParcel(Parcel source) {
            return new Promo(source);
        }

        @Override
        public Promo[] newArray(int size) {
            return new Promo[size];
        }
    };

    public String code;
    public String description;
    public String termsDescription;
    public String expiredAt;

    /**
     * All fields start as empty strings, never null.
     */
    public Promo() {
        code = "";
        description = "";
        termsDescription = "";
        expiredAt = "";
    }

    /**
     * getString throws JSONException when a key is missing, so code, description and expired_at
     * must all be present.
     */
    public Promo(final JSONObject json) throws JSONException {
        code = json.getString("code");
        description = json.getString("description");
        termsDescription = json.getString("description");
        expiredAt = json.getString("expired_at");
    }

    public Promo(final Parcel in) {
        code = in.readString();
        description = in.readString();
        termsDescription = in.readString();
        expiredAt = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(description);
        dest.writeString(termsDescription);
        dest.writeString(expiredAt);
    }
}
