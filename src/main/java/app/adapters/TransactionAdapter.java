/*
 * Shows tracking transactions as RecyclerView rows. Each row fills four text views from one
 * TrackingTransaction: kind label, amount, transaction id and creation time. Rows have no click
 * handling, so the adapter only mirrors the list it was given.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.tracking.model.TrackingTransaction;
import app.util.ViewInflater;

import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {
    /**
     * Held by reference. Whoever fills this list must call notifyDataSetChanged afterwards, as
     * TransactionListCallback does on its adapter after a load.
     */
    public final ArrayList<TrackingTransaction> items;

    public TransactionAdapter(ArrayList<TrackingTransaction> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so binding never indexes into null.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        // RecyclerView passes positions below getItemCount, so this get stays in range as long as
        // the list has not changed without a notify.
        final TrackingTransaction item = items.get(position);
        holder.titleView.setText(item.kindLabel);
        holder.priceView.setText(item.amount);
        holder.trxIdView.setText(item.trxId);
        holder.dateView.setText(item.createdAt);
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = ViewInflater.inflate(parent, R.layout.activities_riwayat_row, parent, false);
        return new TransactionViewHolder(view);
    }

    public static class TransactionViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView priceView;
        public final TextView trxIdView;
        public final TextView dateView;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtTitle);
            priceView = itemView.findViewById(R.id.txtHarga);
            trxIdView = itemView.findViewById(R.id.txtTrxID);
            dateView = itemView.findViewById(R.id.txtDate);
        }
    }
}
