/*
 * Handles the response to the recipient waybill request. It shows errors through the fragment's
 * notifier. On success it turns each element of the "data" array into a Waybill, appends it to the
 * fragment's list, and then refreshes the adapter and the empty view.
 */
package app.orders.history;

import android.view.View;

import app.tracking.model.Waybill;
import app.ui.BaseFragment;
import app.core.main.ui.Notifier;
import core.network.ResponseCallback;

import com.sicepatklik.sicepatpoint.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipientLoadCallback implements ResponseCallback {

    public final RecipientListFragment fragment;

    public RecipientLoadCallback(RecipientListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String message, JSONObject body) {
        BaseFragment fragment = this.fragment;
        // prepareNotifier runs before the notifier is read, and a null notifier skips the message.
        fragment.prepareNotifier();
        Notifier notifier = fragment.notifier;
        if (notifier != null) {
            notifier.show(message);
        }
    }

    @Override
    public void onSuccess(JSONObject body, String error) {
        try {
            // Only a present, non-null "data" array is parsed; anything else shows the
            // invalid-format toast. If a JSONException occurs partway through, the items already
            // added stay in the list.
            if(body.has("data") && !body.isNull("data")) {
                JSONArray waybills = body.getJSONArray("data");
                for (int i = 0; i < waybills.length(); i++) {
                    Waybill waybill = new Waybill(waybills.getJSONObject(i));
                    fragment.recipients.add(waybill);
                }
            } else {
                fragment.showToast(fragment.getString(R.string.invalid_response_format));
            }
        } catch (JSONException e) {
            fragment.showToast(e.getMessage());
        }

        // This runs after the parse, the format toast and the exception alike, so the list and
        // empty view always match what was added.
        fragment.adapter.notifyDataSetChanged();

        boolean noData = fragment.recipients.size() == 0;
        if (noData) {
            fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            fragment.emptyView.setVisibility(View.GONE);
        }
    }
}
