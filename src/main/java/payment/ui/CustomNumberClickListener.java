/*
 * Validates the OVO number typed into the payment sheet before submitting it. Empty input and
 * input under 10 characters each get their own toast; anything else goes to
 * PaymentFragment.submitPayment.
 */
package payment.ui;

import android.view.View;

import com.sicepatklik.sicepatpoint.R;

public class CustomNumberClickListener implements View.OnClickListener {
    public final PaymentFragment screen;

    public CustomNumberClickListener(PaymentFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        String ovoNumber =  this.screen.accountInput.getText().toString();

        if (ovoNumber.isEmpty()) {
            this.screen.host.showToast(
                    this.screen.host.getString(R.string.ovo_custom_number_empty)
            );
        } else {
            // Only length is checked: "0812345678" (10 characters) passes and "081234567" (9)
            // fails. Non-digits are not rejected here.
            if (ovoNumber.length() < 10) {
                this.screen.host.showToast(
                        this.screen.host.getString(R.string.ovo_custom_number_failed)
                );
            } else {
                PaymentFragment.submitPayment(this.screen, ovoNumber);
            }
        }
    }
}
