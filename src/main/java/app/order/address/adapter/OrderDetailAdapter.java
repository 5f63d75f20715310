/*
 * Read-only list of shipment items, showing each item's content and its subtotal as Rupiah text.
 * Rows have no click handling. The adapter keeps the caller's list reference, so changes to that
 * list appear once the owner notifies the adapter.
 */
package app.order.address.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.contacts.AppUtils;
import app.shipment.model.ShipmentItem;

import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

public class OrderDetailAdapter extends RecyclerView.Adapter {
    public final ArrayList<ShipmentItem> transactions;

    public OrderDetailAdapter(ArrayList<ShipmentItem> transactions) {
        this.transactions = transactions;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return transactions == null ? 0 : transactions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransactionViewHolder viewHolder = (TransactionViewHolder) holder;
        ShipmentItem transaction = transactions.get(position);
        viewHolder.txtContent.setText(transaction.content);
        // Only the displayed text is formatted; the item's subtotal field is not modified.
        viewHolder.txtPrice.setText(AppUtils.formatRupiah(transaction.subtotal));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_transaksi_row, parent, false);
        return new TransactionViewHolder(view);
    }

    public static class TransactionViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtContent;
        public final TextView txtPrice;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            txtContent = itemView.findViewById(R.id.txtContent);
            txtPrice = itemView.findViewById(R.id.txtPrice);
        }
    }
}
