/*
 * Builds the pickup day list from the pickup/time response. Its data is an object of groups, each
 * with a label and its own data array. Groups with an empty array are skipped, and the rest are
 * added to pickupOptions in key order. The day picker then gets one entry per group, titled from
 * the group, and is set to the first day. Errors are only shown as a toast.
 */
package address.fragments;

import java.util.Iterator;

import core.network.ResponseCallback;
import app.ui.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickupTimeCallback implements ResponseCallback {

    public final PaymentFragment fragment;

    public PickupTimeCallback(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String message, JSONObject response) {
        fragment.ensureActivity();
        BaseActivity activity = fragment.activity;
        if (activity != null) {
            activity.showToast(message);
        }
    }

    @Override
    public void onSuccess(JSONObject response, String message) {
        try {
            if (!response.isNull("data")) {
                JSONObject jsonData = response.getJSONObject("data");
                Iterator<String> keys = jsonData.keys();
                String label;
                JSONObject grpChild;
                while (keys.hasNext()) {
                    grpChild = (JSONObject)jsonData.get(keys.next());
                    JSONArray array = grpChild.getJSONArray("data");
                    if (array.length() != 0) {
                        label = grpChild.getString("label");
                        // Skipping empty groups means every day in the picker has at least one
                        // time to choose.
                        fragment.pickupOptions.addGroup(label, array);
                    }
                }
                int size = fragment.pickupOptions.groups.size();
                // With no slot on any day the picker keeps its empty range: no time can be chosen.
                if (size == 0) {
                    return;
                }
                // Three usable groups give a range of 0 to 2, each shown by its group title, with
                // the selection starting at the first.
                fragment.dayPicker.setMaxValue(size - 1);
                fragment.dayPicker.setMinValue(0);
                String[] dayLabels = new String[size];
                for (int i = 0; i < size; i++) {
                    dayLabels[i] = fragment.pickupOptions.groups.get(i).title;
                }
                fragment.dayPicker.setDisplayedValues(dayLabels);
                fragment.selectedDay = 0;
                fragment.dayPicker.setValue(fragment.selectedDay);
            }
        } catch (JSONException ex) {
            fragment.showToast(ex.getMessage());
        }
    }
}
