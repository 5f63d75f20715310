/*
 * One tracking event read from JSON. getString throws JSONException when "description", "status"
 * or "time" is missing, so all three keys are required.
 */
package app.tracking.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingHistory {
    public final String description;
    public final String status;
    public final String time;

    public TrackingHistory(JSONObject json) throws JSONException {
        description = json.getString("description");
        status = json.getString("status");
        time = json.getString("time");
    }
}
