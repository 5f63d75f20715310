/*
 * Closes the payment sheet's dialog on click, without changing which panel is visible.
 */
package payment.ui;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final PaymentFragment screen;

    public DismissClickListener(PaymentFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        this.screen.dialog.dismiss();
    }
}
