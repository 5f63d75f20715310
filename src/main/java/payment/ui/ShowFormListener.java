package payment.ui;

import android.view.View;

public class ShowFormListener implements View.OnClickListener {
    public final PaymentFragment screen;

    public ShowFormListener(PaymentFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // Returns to the input form and hides the method list and account panels.
        this.screen.formLayout.setVisibility(View.VISIBLE);
        this.screen.methodListLayout.setVisibility(View.GONE);
        this.screen.accountLayout.setVisibility(View.GONE);
    }
}
