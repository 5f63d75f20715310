/*
 * Applies the voucher balance result to PaymentFragment. It saves the amount to preferences, shows
 * it in the balance texts and sets the voucher switch, whose listener then updates useVoucher and
 * paymentMethod. On error the balance counts as 0 and the switch is turned off. Both paths set
 * balanceLoaded.
 */
package address.fragments;

import android.widget.TextView;

import app.contacts.AppUtils;
import app.ui.AppPreferences;
import app.ui.BaseActivity;
import app.ui.BalanceCallback;

import org.json.JSONObject;

public class VoucherBalanceCallback implements BalanceCallback {
    public final PaymentFragment fragment;

    public VoucherBalanceCallback(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String message) {
        fragment.voucherSwitch.setChecked(false);
        AppPreferences.instance
                .saveVoucher(0);
        fragment.balanceText.setText(
                PaymentFragment.voucherAvailableText(fragment, 0));
        // The detail sheet's balance line is emptied rather than showing zero.
        fragment.saldoLdnText.setText("");
        fragment.ensureActivity();
        BaseActivity activity = fragment.activity;
        if (activity != null) {
            activity.showToast(message);
        }
        fragment.balanceLoaded = true;
    }

    @Override
    public void onSuccess(int amount, JSONObject response) {
        AppPreferences.instance
                .saveVoucher(amount);
        fragment.balanceText.setText(
                PaymentFragment.voucherAvailableText(fragment, amount));
        boolean enough = false;
        // The switch turns on only when the balance reaches total, so 60000 against 50000 turns it
        // on; otherwise it is turned off.
        if (amount >= fragment.total) {
            enough = true;
        }

        fragment.voucherSwitch.setChecked(enough);
        TextView txtSaldo = fragment.saldoLdnText;
        // Shown as the balance followed by the adjustment amount in parentheses.
        StringBuilder sb = new StringBuilder();
        sb.append(AppUtils.formatRupiah(amount));
        sb.append(" (+");
        sb.append(AppUtils.formatCurrency(fragment.addressActivity.orderForm.adjustment, ""));
        sb.append(")");
        txtSaldo.setText(sb.toString());
        fragment.balanceLoaded = true;
    }
}
