/*
 * Binds ShipmentItem orders to card_order_waiting cards: waybill, recipient, rupiah subtotal,
 * category, service kind, a reformatted creation date and a status title mapped from order.status.
 * The status also decides the actions: the menu row only for "waiting" and "waiting_payment", the
 * check button for "waiting_payment" and the delete button otherwise. Each bind attaches new
 * DeleteOrderClickListener, CheckOrderClickListener and OrderItemClickListener instances that read
 * this adapter's listener when clicked.
 */
package app.tracking.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import app.contacts.AppUtils;
import app.shipment.model.ShipmentItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Adapter for order cards. The click handlers cast its listener to
 * OrderActionListenerImpl.
 */
public class OrderWaitingAdapter extends RecyclerView.Adapter {
    /**
     * Declares no methods; the click handlers cast the stored instance to OrderActionListenerImpl.
     */
    public interface OrderWaitingCallback {
    }

    public final ArrayList<ShipmentItem> orders;
    /**
     * May be null, in which case all three click handlers do nothing.
     */
    public final OrderWaitingCallback listener;
    public final Context context;

    /**
     * The list is kept by reference, so the caller's later changes show up once the adapter is
     * notified.
     */
    public OrderWaitingAdapter(Context context, ArrayList<ShipmentItem> orders, OrderWaitingCallback listener) {
        this.orders = orders;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        OrderWaitingViewHolder holder = (OrderWaitingViewHolder) baseHolder;
        ShipmentItem item = orders.get(position);
        holder.orderId.setText(item.waybill);
        holder.customerName.setText(context.getString(R.string.penerima_s, item.recipient.name));
        holder.price.setText(AppUtils.formatRupiah(item.subtotal));
        holder.goods.setText(context.getString(R.string.barang, item.category));
        holder.service.setText(context.getString(R.string.layanan, item.kind));
        try {
            // createdAt must match "yyyy-MM-dd HH:mm:ss". If parsing fails, the date view is
            // cleared, so a reused holder does not keep the previous row's date.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // createdAt must also be non-null: only ParseException is caught.
            Date date = format1.parse(item.createdAt);
            // Output is day, abbreviated month, year and 24-hour time, with the month name in the
            // device's locale.
            SimpleDateFormat format2 = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault());
            holder.date.setText(format2.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.date.setText("");
        }
        String orderStatus;
        // item.status must be non-null. Three cancellation statuses share the cancel title, and
        // "waiting", "waiting_payment" and any unknown status all show waiting_for_payment.
        switch (item.status) {
            case "pickup_process":
                orderStatus = context.getString(R.string.pending);
                break;
            case "payment_success":
                orderStatus = context.getString(R.string.on_process);
                break;
            case "payment_failed":
                orderStatus = context.getString(R.string.payment_failed);
                break;
            case "delivery":
                orderStatus = context.getString(R.string.delivered);
                break;
            case "pickup_refund":
            case "pickup_failed":
            case "cancel":
                orderStatus = context.getString(R.string.cancel);
                break;
            case "waiting_payment":
            case "waiting":
            default:
                orderStatus = context.getString(R.string.waiting_for_payment);
        }
        holder.title.setText(orderStatus);

        // Both buttons are set in each branch so a recycled holder never keeps the previous row's
        // button state.
        if (item.status.equals("waiting_payment")) {
            holder.checkButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.checkButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        // With the rule above, "waiting" shows the menu with delete, "waiting_payment" shows it
        // with check, and every other status hides the menu row.
        if (item.status.equals("waiting") || item.status.equals("waiting_payment")) {
            holder.menuLayout.setVisibility(View.VISIBLE);
        } else {
            holder.menuLayout.setVisibility(View.GONE);
        }

        // These listeners capture the item and position of this bind, so they must be reattached
        // on every bind.
        holder.deleteButton.setOnClickListener(new DeleteOrderClickListener(this, item, position));
        holder.checkButton.setOnClickListener(new CheckOrderClickListener(this, item));
        holder.itemView.setOnClickListener(new OrderItemClickListener(this, item, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_order_waiting, parent, false);
        return new OrderWaitingViewHolder(view);
    }

    /**
     * Looks up all card views once per holder so binding only sets text, visibility and listeners.
     */
    public static class OrderWaitingViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView orderId;
        public final TextView date;
        public final TextView customerName;
        public final TextView price;
        public final TextView goods;
        public final TextView service;
        public final MaterialButton deleteButton;
        public final MaterialButton checkButton;
        public final LinearLayout menuLayout;

        public OrderWaitingViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txtTitle);
            orderId = itemView.findViewById(R.id.txtOrderId);
            date = itemView.findViewById(R.id.txtDate);
            customerName = itemView.findViewById(R.id.txtNama);
            price = itemView.findViewById(R.id.txtPrice);
            goods = itemView.findViewById(R.id.txtBarang);
            service = itemView.findViewById(R.id.txtLayanan);
            deleteButton = itemView.findViewById(R.id.btnHapus);
            menuLayout = itemView.findViewById(R.id.llMenu);
            checkButton = itemView.findViewById(R.id.btnCheck);
        }
    }
}
