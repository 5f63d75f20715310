/*
 * Shows saved addresses as RecyclerView rows, one per Address in a list that the caller owns and
 * changes in place. Each bind fills four text views and attaches new click listeners that carry
 * the row's Address and position. At click time, the delete and edit listeners read the adapter's
 * listener field and pass the action to the fragment behind it.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.shipment.model.Address;
import app.util.ViewInflater;

import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {
    public interface AddressActionListener {
    }

    /**
     * Held by reference, so the owner's clear and addAll calls reach this adapter. The owner must
     * call notifyDataSetChanged afterwards for the rows to follow.
     */
    public final ArrayList<Address> addresses;
    /**
     * May be null, in which case the delete and edit buttons do nothing when clicked.
     */
    public AddressActionListener listener;

    public AddressAdapter(ArrayList<Address> addresses, AddressActionListener listener) {
        this.addresses = addresses;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked to index into it.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        final Address item = addresses.get(position);
        holder.labelView.setText(item.label);
        holder.addressView.setText(item.address);
        holder.nameView.setText(item.name);
        holder.phoneView.setText(item.phone);
        // New listeners are created on every bind, so a recycled holder drops the Address and
        // position of the row it showed before.
        holder.itemView.setOnClickListener(new AddressItemClickListener(this));
        holder.deleteButton.setOnClickListener(new AddressDeleteClickListener(this, item, position));
        holder.editButton.setOnClickListener(new AddressEditClickListener(this, item, position));
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = ViewInflater.inflate(parent, R.layout.alamat_row_item_2, parent, false);
        return new AddressViewHolder(view);
    }

    public static class AddressViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView addressView;
        public final TextView labelView;
        public final TextView phoneView;
        public final MaterialButton deleteButton;
        public final MaterialButton editButton;

        public AddressViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtName);
            addressView = itemView.findViewById(R.id.txtAlamat);
            labelView = itemView.findViewById(R.id.txtLabel);
            phoneView = itemView.findViewById(R.id.txtHandphone);
            deleteButton = itemView.findViewById(R.id.btnHapus);
            editButton = itemView.findViewById(R.id.btnEdit);
            ImageView iconView = itemView.findViewById(R.id.icon);
        }
    }
}
