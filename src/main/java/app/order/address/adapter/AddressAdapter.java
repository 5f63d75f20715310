/*
 * Lists saved addresses as rows showing label, address, name and phone, with one icon and colour
 * shared by all rows. Each bind installs an AddressItemClickListener. That listener reads the
 * adapter's current listener at tap time and passes it the address, so the listener can be
 * replaced after construction.
 */
package app.order.address.adapter;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.shipment.model.Address;

import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final ArrayList<Address> addresses;
    public OnAddressSelectedListener listener;
    /**
     * iconRes and colorRes are read on every bind. Changing them affects rows bound afterwards;
     * rows already on screen keep the old look until they are rebound.
     */
    public int iconRes = R.drawable.ic_baseline_location_on_24;
    public int colorRes = R.color.primaryBase;

    public AddressAdapter(Context context, ArrayList<Address> addresses, OnAddressSelectedListener listener) {
        this.context = context;
        this.addresses = addresses;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddressViewHolder viewHolder = (AddressViewHolder) holder;
        Address address = addresses.get(position);
        viewHolder.txtLabel.setText(address.label);
        viewHolder.txtAddress.setText(address.address);
        viewHolder.txtName.setText(address.name);
        viewHolder.txtPhone.setText(address.phone);
        viewHolder.icon.setImageResource(iconRes);
        // The colour resource is resolved through the adapter's stored context, so it follows that
        // context's theme and configuration.
        viewHolder.txtName.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)));
        viewHolder.txtLabel.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)));

        // The position is captured at bind time. If the list changes without a rebind, the
        // listener reports a stale index.
        viewHolder.itemView.setOnClickListener(new AddressItemClickListener(this, address, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alamat_row_item, parent, false);
        return new AddressViewHolder(view);
    }

    public static class AddressViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtName;
        public final TextView txtAddress;
        public final TextView txtLabel;
        public final TextView txtPhone;
        public final ImageView icon;

        public AddressViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtAddress = itemView.findViewById(R.id.txtAlamat);
            txtLabel = itemView.findViewById(R.id.txtLabel);
            txtPhone = itemView.findViewById(R.id.txtHandphone);
            icon = itemView.findViewById(R.id.icon);
        }
    }

    public interface OnAddressSelectedListener {
        /**
         * Receives the address name as value, the row position and the address itself.
         */
        void onAddressSelected(String value, int position, Address address);
    }

}
