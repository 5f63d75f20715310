/*
 * Receives the result of the promo list request and updates the PromoActivity that started it.
 * Both paths dismiss the progress indicator. Each shows the empty state when promoList has nothing
 * in it and hides it otherwise.
 */
package app.promo.presenter;

import android.view.View;

import core.network.ResponseCallback;
import app.promo.model.Promo;

import com.fenlator.logistic.modules.promo.PromoActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoCallback implements ResponseCallback {
    public final PromoActivity activity;

    public PromoCallback(final PromoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(final String message, final JSONObject data) {
        // On error the list keeps whatever it held before, so the empty state shows only if
        // nothing was loaded earlier.
        if (activity.promoList.isEmpty()) activity.emptyState.root.setVisibility(View.VISIBLE);
        else activity.emptyState.hide();

        activity.dismissProgress();
        activity.showError(message);
    }

    @Override
    public void onSuccess(final JSONObject data, final String message) {
        activity.dismissProgress();

        try {
            // A missing or JSON-null data key adds nothing. Parsed promos are appended to the
            // existing list and do not replace it.
            if (data.has("data") && !data.isNull("data")) {
                final JSONArray items = data.getJSONArray("data");
                for (int n = 0; n < items.length(); n++)
                    activity.promoList.add(new Promo(items.getJSONObject(n)));
            }

            if (activity.promoList.isEmpty())
                activity.emptyState.root.setVisibility(View.VISIBLE);
            else
                activity.emptyState.hide();

            activity.mAdapter.notifyDataSetChanged();
        } catch (final JSONException e) {
            activity.showError(e.getMessage());
        }
    }

}
