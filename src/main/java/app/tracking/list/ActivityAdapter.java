/*
 * Binds Waybill items to activites_penerima_row cards showing the waybill number, shipper,
 * category, service kind and creation date, and gives each card an ActivityItemClickListener. A
 * null items list gives zero rows.
 */
package app.tracking.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sicepatklik.sicepatpoint.R;

import app.tracking.model.Waybill;

import java.util.ArrayList;

public class ActivityAdapter extends RecyclerView.Adapter {
    /**
     * Declares no methods; ActivityItemClickListener casts whatever is stored here to
     * RecipientListFragment.ActivityListenerImpl.
     */
    public interface ActivityListener {
    }

    public final ArrayList<Waybill> items;
    public final Context context;
    /**
     * Not final and read by the click handler at click time, so replacing it takes effect on rows
     * that are already bound.
     */
    public ActivityListener listener;

    public ActivityAdapter(Context context, ArrayList<Waybill> items, ActivityListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        ActivityViewHolder holder = (ActivityViewHolder) baseHolder;
        Waybill item = items.get(position);
        // The number gets a fixed "No. Resi: " prefix, e.g. waybill 123 shows as "No. Resi: 123".
        String waybillLabel = "No. Resi: " + item.waybillNumber;
        holder.orderId.setText(waybillLabel);
        // item.shipper must be non-null; its name fills the format argument of the pengirim_s
        // string.
        holder.customerName.setText(context.getString(R.string.pengirim_s, item.shipper.name));
        holder.goods.setText(context.getString(R.string.barang, item.category));
        holder.service.setText(context.getString(R.string.layanan, item.kind));
        holder.date.setText(item.createdAt);
        // A new listener per bind captures this row's item and position, so a recycled view never
        // keeps the previous row's target.
        holder.itemView.setOnClickListener(new ActivityItemClickListener(this, item, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activites_penerima_row, parent, false);
        return new ActivityViewHolder(view);
    }

    /**
     * Looks up the row's text views once per holder so binding only sets text.
     */
    public static class ActivityViewHolder extends RecyclerView.ViewHolder {
        public final TextView orderId;
        public final TextView date;
        public final TextView customerName;
        public final TextView goods;
        public final TextView service;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            orderId = itemView.findViewById(R.id.txtOrderId);
            customerName = itemView.findViewById(R.id.txtNama);
            goods = itemView.findViewById(R.id.txtBarang);
            service = itemView.findViewById(R.id.txtLayanan);
            date = itemView.findViewById(R.id.txtDate);
        }
    }
}
