/*
 * Delivers the price lookup started in ServiceSelectionFragment back to that fragment, turning
 * courier groups into tariff items for its list or showing the error through the host activity.
 */
package address.fragments;

import app.ui.BaseActivity;
import app.tarif.model.CourierGroup;
import app.tarif.network.TarifCallback;

import java.util.ArrayList;

public class CourierListCallback extends TarifCallback {

    public final ServiceSelectionFragment fragment;

    public CourierListCallback(ServiceSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showError(String message) {
        fragment.adapter.notifyDataSetChanged();
        fragment.dismissProgress();
        fragment.hideKeyboard();
        BaseActivity host = fragment.activity;
        if (host != null) {
            host.showMessage(message);
        }
    }

    @Override
    public void showResults(ArrayList<CourierGroup> services) {
        fragment.dismissProgress();
        // Appends rather than replaces; onViewCreated clears services before requesting, so the
        // list holds this response only.
        fragment.services.addAll(CourierGroup.toTarifItems(services, true));
        fragment.adapter.notifyDataSetChanged();
    }
}
