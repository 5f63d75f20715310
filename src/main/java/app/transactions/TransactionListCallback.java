/*
 * Handles the transaction-history reply for RiwayatTransaksiActivity by writing straight into its
 * lists. Each entry of the "data" array becomes a TrackingTransaction, and its kind_label is added
 * to the filter dialog once. The filtered list then receives all transactions before the adapter
 * is refreshed.
 */
package app.transactions;

import core.network.ResponseCallback;
import app.tracking.model.TrackingTransaction;

import com.fenlator.logistic.modules.account.RiwayatTransaksiActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionListCallback implements ResponseCallback {
    public final RiwayatTransaksiActivity activity;

    public TransactionListCallback(RiwayatTransaksiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String message, JSONObject error) {
        activity.dismissProgress();
        activity.showToast(message);
    }

    @Override
    public void onSuccess(JSONObject response, String responseText) {
        activity.dismissProgress();
        try {
            // A missing or JSON-null data field counts as no transactions, not as an error.
            if (response.has("data") && !response.isNull("data")) {
                final JSONArray transactions = response.getJSONArray("data");
                for (int i = 0; i < transactions.length(); i++) {
                    final JSONObject object = transactions.getJSONObject(i);
                    activity.transactions.add(new TrackingTransaction(object));

                    // Labels are added once each, in first-seen order; for example, kinds A, B, A
                    // give filter items [A, B].
                    final String kindLabel = object.getString("kind_label");
                    if (!activity.filterDialog.items.contains(kindLabel)) {
                        activity.filterDialog.items.add(kindLabel);
                    }
                }
            }
        } catch (JSONException e) {
            // A parse failure stops the loop at that entry. Entries added earlier are kept and
            // still reach the filtered list below, and an entry without kind_label is added before
            // the loop stops.
            activity.showToast(e.getMessage());
        }
        activity.filteredTransactions.addAll(activity.transactions);
        activity.transactionAdapter.notifyDataSetChanged();
    }
}
