/*
 * Holds a voucher code read from a shipment response; the no-argument form leaves code null and
 * stands in when the response has no voucher.
 */
package app.order.checkout.data;

import app.contacts.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherInfo {
    public String code;

    public VoucherInfo() {

    }

    public VoucherInfo(JSONObject object) throws JSONException {
        this.code = AppUtils.optString(object, "code");
        AppUtils.optString(object, "discount_unit");
        AppUtils.optString(object, "message");
        AppUtils.optInt(object, "discount_max");
        AppUtils.optInt(object, "status");
    }
}
