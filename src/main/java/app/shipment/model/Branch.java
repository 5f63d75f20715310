/*
 * Holds a branch's name, address and location, each read from a JSON object through
 * AppUtils.optString.
 */
package app.shipment.model;

import app.contacts.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    public String name;
    public String address;
    public String location;

    public Branch(JSONObject json) throws JSONException {
        this.address = AppUtils.optString(json, "address");
        // Read but not stored
        AppUtils.optString(json, "branch_name");
        AppUtils.optString(json, "code");
        this.location = AppUtils.optString(json, "location");
        this.name = AppUtils.optString(json, "name");
    }
}
