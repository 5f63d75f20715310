/*
 * Lists payment methods as radio-style rows. The row whose code equals selectedKey shows the
 * selected icon, and every other row shows the unselected one. PaymentMethodClickListener sets
 * selectedKey, refreshes the list and then notifies the listener, so the selection lives in the
 * adapter and survives rebinding of recycled rows.
 */
package app.order.address.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.shipment.model.PaymentMethod;

import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

public class PaymentMethodAdapter extends RecyclerView.Adapter {
    public final ArrayList<PaymentMethod> methods;
    public OnPaymentMethodSelectedListener listener;
    public final int unselectedIconRes;
    /**
     * This field is not final, unlike the unselected icon, so callers may swap the selected-state
     * drawable. Rows already shown change only when they are rebound.
     */
    public int selectedIconRes;
    /**
     * Null until a tap or an outside assignment, which leaves every row unselected.
     */
    public String selectedKey;

    public PaymentMethodAdapter(ArrayList<PaymentMethod> methods, OnPaymentMethodSelectedListener listener) {
        this.methods = methods;
        this.listener = listener;
        this.selectedIconRes = R.drawable.ic_baseline_radio_on_green;
        this.unselectedIconRes = R.drawable.ic_baseline_radio_off;
        this.selectedKey = null;
    }

    @Override
    public int getItemCount() {
        return methods == null ? 0 : methods.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PaymentMethodViewHolder viewHolder = (PaymentMethodViewHolder) holder;
        PaymentMethod method = methods.get(position);
        viewHolder.txtName.setText(method.name);
        viewHolder.icon.setImageResource(method.getIconResource());

        // Calling equals on method.code requires every method's code to be non-null. Both icons
        // are set explicitly because recycled rows keep the previous image.
        if (method.code.equals(this.selectedKey)) {
            viewHolder.imgSelected.setImageResource(selectedIconRes);
        } else {
            viewHolder.imgSelected.setImageResource(unselectedIconRes);
        }

        viewHolder.itemView.setOnClickListener(
                new PaymentMethodClickListener(this, method, position)
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_payment_row_item, parent, false);
        return new PaymentMethodViewHolder(view);
    }

    public static class PaymentMethodViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtName;
        public final ImageView imgSelected;
        public final ImageView icon;

        public PaymentMethodViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            imgSelected = itemView.findViewById(R.id.imgSelected);
            icon = itemView.findViewById(R.id.icon);
        }
    }

    public interface OnPaymentMethodSelectedListener {
        /**
         * Receives the method name as value, the row position and the method.
         */
        void onPaymentMethodSelected(String value, int position, PaymentMethod method);
    }
}
