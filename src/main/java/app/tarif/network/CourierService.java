/*
 * Holds one shipping service offer read from a tariff data row: courier code, name, estimation,
 * description, kind, price and insurance. TarifResponseParser builds one of these per row and adds
 * it to the group for its courier.
 */
package app.tarif.network;

import app.contacts.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CourierService {
    public String courierCode;
    public String serviceName;
    public String description;
    public String estimation;
    public int insurance;
    public String kind;
    public int price;

    public CourierService() {}

    public CourierService(JSONObject data) throws JSONException {
        AppUtils.optString(data, "unit");
        courierCode = AppUtils.optString(data, "courier");
        serviceName = AppUtils.optString(data, "name");
        estimation = AppUtils.optString(data, "estimation");
        description = AppUtils.optString(data, "description");
        kind = AppUtils.optString(data, "kind");
        // Price is a whole number that TarifItemViewHolder later formats with
        // AppUtils.formatRupiah.
        price = AppUtils.optInt(data, "price");
        insurance = AppUtils.optInt(data, "insurance");
    }
}
