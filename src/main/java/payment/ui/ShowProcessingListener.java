package payment.ui;

import android.view.View;

public class ShowProcessingListener implements View.OnClickListener {
    public final PaymentFragment screen;

    public ShowProcessingListener(PaymentFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // Shows only the processing panel; the three panels are always switched together so
        // exactly one is visible.
        this.screen.formLayout.setVisibility(View.GONE);
        this.screen.processingLayout.setVisibility(View.VISIBLE);
        this.screen.successLayout.setVisibility(View.GONE);
    }
}
