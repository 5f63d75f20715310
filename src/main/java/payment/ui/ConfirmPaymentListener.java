package payment.ui;

import android.view.View;

public class ConfirmPaymentListener implements View.OnClickListener {
    public final PaymentFragment screen;

    public ConfirmPaymentListener(PaymentFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // For OVO this click shows the account panel without sending anything; other methods
        // submit with the stored account.
        if (this.screen.selectedMethod.code.equals("OVO")) {
            this.screen.formLayout.setVisibility(View.GONE);
            this.screen.methodListLayout.setVisibility(View.GONE);
            this.screen.accountLayout.setVisibility(View.VISIBLE);
        } else {
            PaymentFragment.submitPayment(this.screen, this.screen.account);
        }
    }
}
