/*
 * Click handler for drop-off location rows; it holds the bound branch and its position.
 */
package app.order.address.adapter;

import android.view.View;

import address.fragments.DropoffSelectListener;

import app.shipment.model.Branch;

import java.util.Objects;

public class DropoffItemClickListener implements View.OnClickListener {
    public final DropoffLocationAdapter adapter;
    public final Branch location;
    public final int position;

    public DropoffItemClickListener(DropoffLocationAdapter adapter, Branch location, int position) {
        this.adapter = adapter;
        this.location = location;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final DropoffLocationAdapter.OnDropoffSelectedListener listener = adapter.listener;
        // When a listener is present, it must be a DropoffSelectListener whose fragment's address
        // activity holds an order form. A wrong type throws ClassCastException and a null form
        // throws NullPointerException. Without a listener the tap is ignored.
        if (listener != null) {
            DropoffSelectListener dropoffSelectListener = (DropoffSelectListener) listener;
            Objects.requireNonNull(dropoffSelectListener.fragment.addressActivity.orderForm);
        }
    }
}
