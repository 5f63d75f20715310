package app.tarif.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.tarif.model.TarifItem;

public class TarifBaseViewHolder extends RecyclerView.ViewHolder {
    public TarifBaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Does nothing here; subclasses fill their row. selectedKind is the kind of the chosen
     * service.
     */
    public void bind(TarifItem item, int position, TarifAdapter.TarifListener listener, String selectedKind) {}
}
