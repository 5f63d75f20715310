/*
 * Receives a tariff request's outcome, either an error message or the courier groups found;
 * TarifActivityCallback overrides both methods.
 */
package app.tarif.network;

import app.tarif.model.CourierGroup;

import java.util.ArrayList;

public class TarifCallback {
    public void showError(String errorMessage) {
        throw null;
    }

    public void showResults(ArrayList<CourierGroup> resultList) {
        throw null;
    }
}
