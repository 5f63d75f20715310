/*
 * Shows TarifItem rows, and each item's viewType picks its layout and holder. Binding is handed to
 * the holder together with the current listener and selectedKind. selectedKind starts as an empty
 * string, so it is never null when a holder compares against it.
 */
package app.tarif.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.tarif.model.TarifItem;
import app.util.ViewInflater;

import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

public class TarifAdapter extends RecyclerView.Adapter {
    public interface TarifListener {}

    public final ArrayList<TarifItem> items;
    public TarifListener listener;
    /**
     * Holds the kind of the chosen service. TarifItemViewHolder compares each row's service kind
     * with it to pick the radio image, and sets it when a row is tapped.
     */
    public String selectedKind;

    public TarifAdapter(
            ArrayList<TarifItem> items,
            TarifListener listener) {
        this.items = items;
        this.listener = listener;
        this.selectedKind = "";
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TarifBaseViewHolder vh = (TarifBaseViewHolder) holder;
        // Listener and selectedKind are read at bind time, so a change reaches visible rows only
        // after a notify.
        vh.bind(items.get(position), position, listener, selectedKind);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType) {
        TarifBaseViewHolder vh;
        // For example, an item with viewType 100 gets multikurir_item and MultiKurirViewHolder,
        // while 0 or any other value gets order_layanan_item and TarifItemViewHolder.
        if (viewType == 100) {
            View itemView = ViewInflater.inflate(parent, R.layout.multikurir_item, parent, false);
            vh = new MultiKurirViewHolder(itemView);
        } else {
            View itemView = ViewInflater.inflate(parent, R.layout.order_layanan_item, parent, false);
            vh = new TarifItemViewHolder(itemView);
        }
        return vh;
    }
}
