/*
 * Turns a JSON transaction into display strings. The amount is formatted as Rupiah and the id is
 * prefixed, so id 42 becomes "Trx ID: 42".
 */
package app.tracking.model;

import app.contacts.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingTransaction {
    public final String kindLabel;
    public final String amount;
    public final String trxId;
    public final String createdAt;

    public TrackingTransaction(JSONObject json) throws JSONException {
        AppUtils.optString(json, "kind");
        kindLabel = AppUtils.optString(json, "kind_label");
        amount = AppUtils.formatRupiah(AppUtils.optInt(json, "amount"));
        trxId = "Trx ID: " + AppUtils.optInt(json, "id");
        createdAt = AppUtils.optString(json, "created_at");
    }
}
