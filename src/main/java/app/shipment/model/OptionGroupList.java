/*
 * Collects titled groups of label and value options parsed from JSON arrays. Each addGroup call
 * builds one OptionGroup and appends it to groups, so the groups stay in call order.
 */
package app.shipment.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionGroupList {
    public final ArrayList<OptionGroup> groups = new ArrayList<>();

    public static class Option {
        public final String label;
        public final String value;

        public Option(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }

    public static class OptionGroup {
        public String title;
        public final ArrayList<Option> options;

        public OptionGroup() {
            title = "";
            options = new ArrayList<>();
        }
    }

    /**
     * Each item needs both a label string and a value string. If any item lacks one, getString
     * throws and the group is not added, because groups.add runs only after the loop.
     */
    public void addGroup(String title, JSONArray items) throws JSONException {
        OptionGroup group = new OptionGroup();
        group.title = title;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            group.options.add(new Option(item.getString("label"), item.getString("value")));
        }
        groups.add(group);
    }

}
