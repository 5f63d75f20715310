/*
 * Supplies grid cells for preset top-up amounts, records the last tapped position and informs the
 * optional listener. Each tap stores the position in selectedPosition and calls
 * notifyDataSetChanged, so the grid asks getView again for its visible cells. It then hands the
 * tapped Nominal to the listener.
 */
package app.topup.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

import payment.model.Nominal;

/**
 * Adapter for the preset top-up amounts in a grid. Each Nominal is shown by its label,
 * and the whole item is passed to the listener when tapped.
 */
public class NominalAdapter extends BaseAdapter {
    public interface NominalSelectListener {
        void onSelect(Nominal item);
    }

    public final Context ctx;
    public final ArrayList<Nominal> items;
    public int selectedPosition;
    public NominalSelectListener listener;

    public NominalAdapter(Context ctx, ArrayList<Nominal> items) {
        this.ctx = ctx;
        this.items = items;
        // -1 means that no cell has been tapped yet.
        this.selectedPosition = -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled cell is reused as it is. Only its text and click handler are replaced below,
        // so a cell that showed another position takes on the current item's label and handler.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.topup_nominal_row, null);
        }

        Nominal item = items.get(position);
        final TextView titleText = view.findViewById(R.id.txtTitle);
        titleText.setText(item.label);

        // The anonymous listener captures this call's position and item, so a tap reports the
        // Nominal the cell was last bound to.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedPosition != -1) {
                    items.get(selectedPosition);
                }
                selectedPosition = position;
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onSelect(item);
                }
            }
        });
        return view;
    }
}
