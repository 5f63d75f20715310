package payment.ui;

import android.view.View;

public class ShowMethodListListener implements View.OnClickListener {
    public final PaymentFragment screen;

    public ShowMethodListListener(PaymentFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // Shows only the method list panel; the three panels are always switched together so
        // exactly one is visible.
        this.screen.formLayout.setVisibility(View.GONE);
        this.screen.methodListLayout.setVisibility(View.VISIBLE);
        this.screen.accountLayout.setVisibility(View.GONE);
    }
}
