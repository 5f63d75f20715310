package payment.ui;

import android.view.View;

public class ShowResultListener implements View.OnClickListener {
    public final PaymentFragment screen;

    public ShowResultListener(PaymentFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // Shows the form panel and hides the others, the same effect as ShowFormListener.
        this.screen.formLayout.setVisibility(View.VISIBLE);
        this.screen.processingLayout.setVisibility(View.GONE);
        this.screen.successLayout.setVisibility(View.GONE);
    }
}
