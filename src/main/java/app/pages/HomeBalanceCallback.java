/*
 * Receives the voucher balance result for the home screen and keeps the saved preference and the
 * balance label in step. Success stores the amount and shows it formatted; an error resets both.
 */
package app.pages;

import org.json.JSONObject;

import app.contacts.AppUtils;
import app.ui.AppPreferences;
import app.ui.BalanceCallback;

public class HomeBalanceCallback implements BalanceCallback {
    public final HomeFragment fragment;

    public HomeBalanceCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String message) {
        // On failure the stored voucher becomes 0, while the label shows "-" rather than a zero
        // amount.
        AppPreferences.instance.saveVoucher(0);
        this.fragment.balanceText.setText("-");

        // The toast appears only if activity is non-null after ensureActivity runs.
        this.fragment.ensureActivity();
        if (this.fragment.activity != null)
            this.fragment.activity.showToast(message);
    }

    @Override
    public void onSuccess(int voucher, JSONObject json) {
        AppPreferences.instance.saveVoucher(voucher);
        this.fragment.balanceText.setText(AppUtils.formatRupiah(voucher));
    }
}
