/*
 * Shows TrackingHistory entries as a vertical timeline, one tracking_row per entry with time,
 * status and description. Each row's view type comes from its position and the item count, and the
 * holder applies that type to its TimelineView once when it is created. RecyclerView reuses
 * holders only within a view type, so a row never shows line ends drawn for another position
 * class.
 */
package app.tracking.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.vipulasri.timelineview.TimelineView;
import com.sicepatklik.sicepatpoint.R;

import app.tracking.model.TrackingHistory;

import java.util.ArrayList;

public class TimelineAdapter extends RecyclerView.Adapter {
    public final ArrayList<TrackingHistory> items;

    public TimelineAdapter(ArrayList<TrackingHistory> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * With 3 items, positions 0, 1 and 2 get the first, middle and last types; with 1 item,
     * position 0 gets the single-row type.
     */
    @Override
    public int getItemViewType(int position) {
        // first row, last row, only row or middle row
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        TimelineViewHolder holder = (TimelineViewHolder) baseHolder;
        TrackingHistory item = items.get(position);

        // Only text is bound; the line shape was fixed when the holder was created.
        holder.datetime.setText(item.time);
        holder.status.setText(item.status);
        holder.description.setText(item.description);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tracking_row, parent, false);
        return new TimelineViewHolder(view, viewType);
    }

    public static class TimelineViewHolder extends RecyclerView.ViewHolder {
        public final TextView datetime;
        public final TextView status;
        public final TextView description;
        public final TimelineView timeline;

        /**
         * viewType is the value from getItemViewType, passed through onCreateViewHolder.
         */
        public TimelineViewHolder(View itemView, int viewType) {
            super(itemView);
            timeline = itemView.findViewById(R.id.timeline);
            // Hide the line above the first row and below the last row
            timeline.initLine(viewType);

            datetime = itemView.findViewById(R.id.txtDatetime);
            status = itemView.findViewById(R.id.txtStatus);
            description = itemView.findViewById(R.id.txtDescription);
        }
    }
}
