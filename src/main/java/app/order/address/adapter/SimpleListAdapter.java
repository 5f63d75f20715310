/*
 * Single-choice text list in which rows whose item type equals selectedValue get a check mark.
 * Each bind attaches a DropdownItemClickListener, which updates selectedValue and refreshes the
 * list when a row is tapped.
 */
package app.order.address.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.widget.model.MenuItem;

import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

public class SimpleListAdapter extends RecyclerView.Adapter {
    /**
     * Compared against MenuItem.type. It starts at the int default of 0, so an item of type 0
     * shows checked before any tap, and several items sharing the selected type all show the mark.
     */
    public int selectedValue;
    public final ArrayList<MenuItem> items;
    public OnSimpleItemSelectedListener listener;

    public SimpleListAdapter(ArrayList<MenuItem> items, OnSimpleItemSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SimpleViewHolder viewHolder = (SimpleViewHolder) holder;
        MenuItem item = items.get(position);
        viewHolder.txtLabel.setText(item.name);
        if (item.type == selectedValue) {
            viewHolder.txtLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_24, 0);
        } else {
            // Clearing the drawable is required because a recycled row may still carry the check
            // from an earlier item.
            viewHolder.txtLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        viewHolder.txtLabel.setCompoundDrawablePadding(15);
        viewHolder.itemView.setOnClickListener(new DropdownItemClickListener(this, item, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_simple_row, parent, false);
        return new SimpleViewHolder(view);
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtLabel;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            txtLabel = itemView.findViewById(R.id.txtLabel);
        }
    }

    /**
     * Declares no methods, so the click handler casts the listener to a concrete type before
     * acting on it.
     */
    public interface OnSimpleItemSelectedListener {
    }
}
