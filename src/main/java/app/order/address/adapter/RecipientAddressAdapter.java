/*
 * Binds shipment items to address rows showing each recipient's name, address, phone and optional
 * label. The icon comes from iconResId, and the name and label colour from colorResId. Both fields
 * are read on every bind, so a change shows on rows bound after it. Each row's click listener is a
 * RecipientAddressClickListener built with this adapter, the item and its index.
 */
package app.order.address.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.shipment.model.ShipmentItem;
import app.util.ViewInflater;

import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

public class RecipientAddressAdapter extends RecyclerView.Adapter {
    public final ArrayList<ShipmentItem> items;
    public final Context context;
    /**
     * Stored exactly as passed, null included; nothing in this class checks it.
     */
    public OnAddressSelectedListener listener;
    /**
     * Used until a caller replaces them; rows already on screen keep the old icon and colour until
     * they are bound again.
     */
    public int iconResId = R.drawable.ic_baseline_location_on_24;
    public int colorResId = R.color.primaryBase;

    public interface OnAddressSelectedListener {
        void onAddressSelected(String action, int position, ShipmentItem item);
    }

    public static class AddressViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView addressText;
        public final TextView labelText;
        public final TextView phoneText;
        public final ImageView iconView;
        public AddressViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtName);
            addressText = itemView.findViewById(R.id.txtAlamat);
            labelText = itemView.findViewById(R.id.txtLabel);
            phoneText = itemView.findViewById(R.id.txtHandphone);
            iconView = itemView.findViewById(R.id.icon);
        }
    }

    public RecipientAddressAdapter(Context context, ArrayList<ShipmentItem> items,
                                   OnAddressSelectedListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound and items.get is never reached.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only ever creates an AddressViewHolder.
        AddressViewHolder vh = (AddressViewHolder) holder;
        ShipmentItem shipmentItem = items.get(i);
        vh.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorLight));
        vh.addressText.setText(shipmentItem.recipient.address);
        vh.nameText.setText(shipmentItem.recipient.name);
        vh.phoneText.setText(shipmentItem.recipient.phone);
        vh.iconView.setImageResource(iconResId);
        // The name and the label take the same colour, resolved from colorResId on each bind.
        vh.nameText.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, colorResId)));
        vh.labelText.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, colorResId)));
        // label must not be null here, and visibility is set on both branches because a recycled
        // holder may still carry the other state.
        if (shipmentItem.recipient.label.isEmpty()) {
            vh.labelText.setVisibility(View.GONE);
        } else {
            vh.labelText.setVisibility(View.VISIBLE);
            vh.labelText.setText(shipmentItem.recipient.label);
        }
        // The index is captured when the row is bound, not when it is clicked.
        vh.itemView.setOnClickListener(
                new RecipientAddressClickListener(this, shipmentItem, i)
        );
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = ViewInflater.inflate(viewGroup, R.layout.alamat_row_item, viewGroup, false);
        return new AddressViewHolder(view);
    }
}
