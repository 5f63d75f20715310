/*
 * Click handler for one bank row: it passes its bank to the adapter's current listener, and does
 * nothing while that listener is null.
 */
package app.topup.adapter;

import android.view.View;

import payment.model.PaymentOption;

public class BankClickListener implements View.OnClickListener {
    public final BankAdapter adapter;
    public final PaymentOption bank;

    public BankClickListener(BankAdapter adapter, PaymentOption bank) {
        this.adapter = adapter;
        this.bank = bank;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onSelect(bank);
        }
    }
}
