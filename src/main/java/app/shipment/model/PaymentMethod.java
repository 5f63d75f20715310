/*
 * Names one payment option by its display name and code. It is built directly or from a JSON
 * object, and the JSON form requires both the name and code keys.
 */
package app.shipment.model;

import com.sicepatklik.sicepatpoint.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethod {
    public String name;
    public String code;

    public PaymentMethod(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Maps each of the two recognised codes to its icon and returns 0 for any other code. A null
     * code makes the switch throw NullPointerException.
     */
    public int getIconResource() {
        switch (code) {
            case "OVO":
                return R.mipmap.ic_payment_ovo;
            case "LINKAJA":
                return R.mipmap.ic_payment_linkaja;
            default:
                return 0;
        }
    }

    public PaymentMethod(JSONObject json) throws JSONException {
        this.name = json.getString("name");
        this.code = json.getString("code");
    }
}
