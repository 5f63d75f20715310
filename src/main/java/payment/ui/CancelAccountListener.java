/*
 * Returns the payment sheet from the account panel to the form: on click it shows the form and
 * hides the method list and account panels.
 */
package payment.ui;

import android.view.View;

public class CancelAccountListener implements View.OnClickListener {
    public final PaymentFragment screen;

    public CancelAccountListener(PaymentFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        this.screen.formLayout.setVisibility(View.VISIBLE);
        this.screen.methodListLayout.setVisibility(View.GONE);
        this.screen.accountLayout.setVisibility(View.GONE);
    }
}
