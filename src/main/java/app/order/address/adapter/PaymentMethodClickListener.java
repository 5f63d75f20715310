/*
 * Makes a tapped payment method the selected one and reports it.
 */
package app.order.address.adapter;

import android.view.View;

import app.shipment.model.PaymentMethod;

public class PaymentMethodClickListener implements View.OnClickListener {
    public final PaymentMethodAdapter adapter;
    public final PaymentMethod method;
    public final int position;

    public PaymentMethodClickListener(PaymentMethodAdapter adapter, PaymentMethod method, int position) {
        this.adapter = adapter;
        this.method = method;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The key is stored and the list refreshed before the callback, so the listener sees the
        // new selection already in the adapter. The selection still changes when no listener is
        // set.
        adapter.selectedKey = method.code;
        adapter.notifyDataSetChanged();
        final PaymentMethodAdapter.OnPaymentMethodSelectedListener listener = this.adapter.listener;
        if (listener != null) {
            listener.onPaymentMethodSelected(method.name, position, method);
        }
    }
}
