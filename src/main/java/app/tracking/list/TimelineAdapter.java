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

/**
 * Adapter for the tracking history timeline. The view type encodes the row's place in the list.
 */
public class TimelineAdapter extends RecyclerView.Adapter {
    public final ArrayList<TrackingHistory> items;

    public TimelineAdapter(ArrayList<TrackingHistory> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int itemCount = getItemCount();
        int orientation = TimelineView.b;
        int viewType;

        // 1: first row, 2: last row, 3: only row, 0: middle row
        if (itemCount == 1) {
            viewType = 3;
        } else if (position == 0) {
            viewType = 1;
        } else if (position == (itemCount - 1)) {
            viewType = 2;
        } else {
            viewType = 0;
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        TimelineViewHolder holder = (TimelineViewHolder) baseHolder;
        TrackingHistory item = items.get(position);

        holder.datetime.setText(item.time);
        holder.status.setText(item.status);
        holder.description.setText(item.description);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tracking_row, parent, false);
        // The row type is passed to the holder because the timeline ends are set only at creation.
        // RecyclerView reuses holders only within the same type, so the ends stay correct when a
        // row is rebound.
        return new TimelineViewHolder(view, viewType);
    }

    public static class TimelineViewHolder extends RecyclerView.ViewHolder {
        public final TextView datetime;
        public final TextView status;
        public final TextView description;
        public final TimelineView timeline;

        public TimelineViewHolder(View itemView, int viewType) {
            super(itemView);
            timeline = itemView.findViewById(R.id.timeline);
            // Hide the line above the first row and below the last row
            if (viewType == 2) {
                timeline.k = true;
                timeline.l = false;
            } else if (viewType == 1) {
                timeline.k = false;
                timeline.l = true;
            } else if (viewType == 3) {
                timeline.k = false;
                timeline.l = false;
            } else {
                timeline.k = true;
                timeline.l = true;
            }
            timeline.b();

            datetime = itemView.findViewById(R.id.txtDatetime);
            status = itemView.findViewById(R.id.txtStatus);
            description = itemView.findViewById(R.id.txtDescription);
        }
    }
}
