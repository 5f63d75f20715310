/*
 * Lists Area objects in a RecyclerView, one text row per Area that shows its label. On each bind,
 * the row gets a new LocationClickListener that holds this adapter, the row's Area and its
 * position. The listener reads adapter.listener only when the row is tapped, so replacing the
 * listener takes effect on the next tap without a rebind.
 */
package app.location.picker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.location.model.Area;
import app.util.ViewInflater;

import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

public class LocationAdapter extends RecyclerView.Adapter {
    public static class LocationViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public LocationViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.txtLabel);
        }
    }

    /**
     * This interface declares no methods, but LocationClickListener casts it to
     * SearchLocationActivity.LocationPickListener. Any non-null listener given here must therefore
     * be that type, or a tap throws ClassCastException.
     */
    public interface LocationListener {}

    public final ArrayList<Area> locations;
    public LocationListener listener;

    public LocationAdapter(
            ArrayList<Area> locations,
            LocationListener listener) {
        this.locations = locations;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called and locations.get
        // cannot fail on it.
        return locations == null ? 0 : locations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocationViewHolder viewHolder = (LocationViewHolder) holder;
        Area location = locations.get(position);
        viewHolder.label.setText(location.label);
        // The new click listener captures this row's Area, so a recycled holder never reports the
        // item it showed before.
        viewHolder.itemView.setOnClickListener(new LocationClickListener(this, location, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ViewInflater.inflate(parent, R.layout.rv_simple_row, parent, false);
        return new LocationViewHolder(itemView);
    }
}
