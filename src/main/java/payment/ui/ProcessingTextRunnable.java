/*
 * Updates the payment sheet's loading title to a label for the selected method. submitPayment
 * posts it 1.5 seconds after showing "please wait".
 */
package payment.ui;

import android.content.Context;

import app.shipment.model.PaymentMethod;

import com.sicepatklik.sicepatpoint.R;

public class ProcessingTextRunnable implements Runnable {
    public final PaymentFragment screen;

    public ProcessingTextRunnable(PaymentFragment screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        Context ctx = this.screen.host;
        PaymentMethod selectedMethod = this.screen.selectedMethod;
        String label;

        // The method is read when the runnable runs, not when it is posted. OVO and LINKAJA get
        // their own strings; any other code keeps the please_wait text.
        switch (selectedMethod.code) {
            case "OVO":
                label = ctx.getString(R.string.ovo_process);
                break;
            case "LINKAJA":
                label = ctx.getString(R.string.payment_process);
                break;
            default:
                label = ctx.getString(R.string.please_wait);
                break;
        }

        this.screen.loadingTitle.setText(label);
    }
}
