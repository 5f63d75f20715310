/*
 * Lists drop-off branches with name, address and location text, and attaches a
 * DropoffItemClickListener to each row. The listener passed to the constructor is kept in a public
 * field that the click handler reads at tap time.
 */
package app.order.address.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.shipment.model.Branch;

import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

public class DropoffLocationAdapter extends RecyclerView.Adapter {
    public final ArrayList<Branch> locations;
    /**
     * May be null, in which case the click handler ignores taps.
     */
    public OnDropoffSelectedListener listener;

    public DropoffLocationAdapter(ArrayList<Branch> locations, OnDropoffSelectedListener listener) {
        this.locations = locations;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return locations == null ? 0 : locations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DropoffViewHolder viewHolder = (DropoffViewHolder) holder;
        Branch location = locations.get(position);
        viewHolder.txtName.setText(location.name);
        viewHolder.txtAddress.setText(location.address);
        viewHolder.txtLocation.setText(location.location);
        viewHolder.itemView.setOnClickListener(
                new DropoffItemClickListener(this, location, position)
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_dropoff_location_row, parent, false);
        return new DropoffViewHolder(view);
    }

    public static class DropoffViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtName;
        public final TextView txtAddress;
        public final TextView txtLocation;

        public DropoffViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtAddress = itemView.findViewById(R.id.txtAlamat);
            txtLocation = itemView.findViewById(R.id.txtLocation);
        }
    }

    /**
     * Declares no methods, so the click handler casts the listener to a concrete type before
     * acting on it.
     */
    public interface OnDropoffSelectedListener {
    }
}
