/*
 * Shows a list of strings in a RecyclerView, one rv_simple_row per item, and reports a tapped row
 * to the given ItemSelectListener. Each bind attaches a new RowClickListener that carries the item
 * text and position, so a tap reports the values bound at that time. A null list counts as zero
 * rows.
 */
package app.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

public class TextListAdapter extends RecyclerView.Adapter {
    public final ListBottomSheet.ItemSelectListener listener;
    public final ArrayList<String> items;

    public TextListAdapter(ArrayList<String> items, ListBottomSheet.ItemSelectListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder vh = (ItemViewHolder) holder;
        String item = items.get(position);
        vh.label.setText(item);
        // A recycled view gets a new listener on every bind, which replaces the one for its
        // previous item.
        vh.itemView.setOnClickListener(new RowClickListener(this, item, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_simple_row, parent,false);
        return new ItemViewHolder(view);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public ItemViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.txtLabel);
        }
    }
}
