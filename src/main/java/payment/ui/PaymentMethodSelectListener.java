/*
 * Forwards a method chosen in the payment method adapter to PaymentFragment.setSelectedMethod,
 * which updates the selection, name and icon. The key and index are ignored.
 */
package payment.ui;

import app.order.address.adapter.PaymentMethodAdapter;
import app.shipment.model.PaymentMethod;

public class PaymentMethodSelectListener implements PaymentMethodAdapter.OnPaymentMethodSelectedListener {
    public final PaymentFragment screen;

    public PaymentMethodSelectListener(PaymentFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onPaymentMethodSelected(String key, int idx, PaymentMethod method) {
        this.screen.setSelectedMethod(method);
    }
}
