/*
 * Turns a tariff response into CourierGroups, one per distinct "courier" code in order of first
 * appearance, and passes them to the callback. Each group holds its services in row order. A
 * missing or null "data" gives showResults an empty list. A JSONException anywhere stops parsing
 * and calls showError instead.
 */
package app.tarif.network;

import app.contacts.AppUtils;
import app.tarif.model.CourierGroup;

import core.network.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TarifResponseParser implements ResponseCallback {
    public final TarifCallback callback;

    public TarifResponseParser(final TarifCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(String errorMessage, JSONObject json) {
        // Only the message is passed on, and the error JSON is dropped.
        callback.showError(errorMessage);
    }

    @Override
    public void onSuccess(JSONObject json, String response) {
        try {
            ArrayList<CourierGroup> courierGroups = new ArrayList<>();
            if (json.has("data") && !json.isNull("data")) {
                JSONArray rows = json.getJSONArray("data");
                for (int i = 0; i < rows.length(); i++) {
                    try {
                        JSONObject data = rows.getJSONObject(i);
                        // getString throws if "courier" is absent, which ends the whole parse
                        // through the catch below.
                        String code = data.getString("courier");
                        CourierGroup group = null;
                        // Groups are found by a linear search on the code. For example, rows for
                        // couriers A, B, A give two groups ordered A then B, with two services
                        // under A.
                        if (courierGroups.size() != 0) {
                            for (CourierGroup g : courierGroups) {
                                if (g.courierCode.equals(code)) {
                                    group = g;
                                    break;
                                }
                            }
                        }
                        if (group == null) {
                            group = new CourierGroup();
                            group.courierCode = code;
                            // The courier name is taken only from the first row of each courier.
                            group.courierName = AppUtils.optString(data, "courier_name");
                            courierGroups.add(group);
                        }
                        group.items.add(new CourierService(data));
                    } catch (JSONException e) {
                        callback.showError(e.getMessage());
                        return;
                    }
                }
            }
            callback.showResults(courierGroups);
        } catch (JSONException e) {
            callback.showError(e.getMessage());
        }
    }
}
