/*
 * Receives replies to the agent search started by AgentSearchFragment and appends each returned
 * Branch to the fragment's results list, which the fragment clears before every request. It then
 * switches between the empty layout and the list and refreshes the adapter.
 */
package address.fragments;

import android.view.View;

import app.shipment.model.Branch;
import core.network.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentSearchCallback implements ResponseCallback {

    public final AgentSearchFragment fragment;

    public AgentSearchCallback(AgentSearchFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * On failure the adapter is refreshed but the visibilities stay as the search left them, so
     * the empty layout remains hidden.
     */
    @Override
    public void onError(String message, JSONObject response) {
        fragment.ensureActivity();
        if (fragment.activity != null) {
            fragment.activity.showToast(message);
        }
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(JSONObject apiResponse, String result) {
        try {
            // A missing or null data key shows a fixed toast and adds nothing, so the empty layout
            // appears below.
            if (apiResponse.has("data") && !apiResponse.isNull("data")) {
                JSONArray items = apiResponse.getJSONArray("data");
                if (items.length() != 0) {
                    for (int i = 0; i < items.length(); i++) {
                        // A JSONException partway through keeps the branches already added; the
                        // catch only shows a toast.
                        fragment.results.add(new Branch(items.getJSONObject(i)));
                    }
                }
            } else {
                fragment.ensureActivity();
                if (fragment.activity != null) {
                    fragment.activity.showToast("Lokasi tidak tersedia");
                }
            }

        } catch (JSONException e) {
            fragment.showToast(e.getMessage());
        }
        if (fragment.results.size() == 0) {
            fragment.emptyLayout.setVisibility(View.VISIBLE);
            fragment.resultList.setVisibility(View.GONE);
        } else {
            fragment.emptyLayout.setVisibility(View.GONE);
            fragment.resultList.setVisibility(View.VISIBLE);
        }
        fragment.adapter.notifyDataSetChanged();
    }
}
