/*
 * Sends the outcome of a tariff request to TarifActivity. On error it refreshes the list, hides
 * progress and shows the message. On success it replaces the activity's rows with the flattened
 * courier groups and makes the result list visible.
 */
package app.tarif;

import android.view.View;

import app.tarif.model.CourierGroup;
import app.tarif.network.TarifCallback;

import com.fenlator.logistic.pages.tarif.TarifActivity;

import java.util.ArrayList;

public class TarifActivityCallback extends TarifCallback {
    public final TarifActivity activity;
    public TarifActivityCallback(final TarifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showError(String message) {
        // Items are left untouched here, so any earlier results stay listed under the toast.
        activity.adapter.notifyDataSetChanged();
        activity.dismissProgress();
        activity.showToast(message);
    }

    @Override
    public void showResults(ArrayList<CourierGroup> resultList) {
        activity.dismissProgress();
        activity.items.clear();
        // The list is cleared and refilled before notifyDataSetChanged, so the redraw uses the new
        // rows; false is the second argument to CourierGroup.toTarifItems.
        activity.items.addAll(CourierGroup.toTarifItems(resultList, false));
        activity.adapter.notifyDataSetChanged();
        activity.resultList.setVisibility(View.VISIBLE);
    }
}
