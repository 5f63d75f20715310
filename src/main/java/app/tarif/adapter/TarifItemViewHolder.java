/*
 * Fills one service row with its name, estimation, rupiah price and a radio icon. A tap sends the
 * choice to a ServiceSelectionFragment through its TarifSelectionListener. The fragment shows the
 * description, keeps the service as its selection, stores the service kind in its adapter's
 * selectedKind and notifies that adapter. Every row then rebinds and compares its kind with the
 * new selectedKind.
 */
package app.tarif.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import address.fragments.ServiceSelectionFragment;
import address.fragments.ServiceSelectionFragment.TarifSelectionListener;

import app.contacts.AppUtils;
import app.tarif.model.TarifItem;

import com.sicepatklik.sicepatpoint.R;

public class TarifItemViewHolder extends TarifBaseViewHolder {
    public static final int viewType = 0;

    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView priceView;
    public final ImageView checkIcon;

    public TarifItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.txtTitle);
        subtitleView = itemView.findViewById(R.id.txtSubTitle);
        priceView = itemView.findViewById(R.id.txtHarga);
        checkIcon = itemView.findViewById(R.id.imgCheckbox);
    }

    @Override
    public void bind(
            final TarifItem item,
            int position,
            final TarifAdapter.TarifListener listener,
            String selectedKind) {
        // item.service is read directly here, so every item bound by this holder must carry a
        // non-null service.
        titleView.setText(item.service.serviceName);
        subtitleView.setText(item.service.estimation);
        priceView.setText(AppUtils.formatRupiah(item.service.price));
        // The icon shows only for selectable items. Its image then says whether this row's
        // kind matches selectedKind.
        checkIcon.setVisibility(item.selectable ? View.VISIBLE : View.GONE);
        // selectedKind is dereferenced, so it must be non-null; TarifAdapter sets it non-null in
        // its constructor.
        if (selectedKind.equals(item.service.kind)) {
            checkIcon.setImageResource(R.drawable.ic_baseline_radio_on_green);
        } else {
            checkIcon.setImageResource(R.drawable.ic_baseline_radio_off);
        }
        // The listener is set on every bind, which replaces the one left from the item this
        // recycled holder showed before.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The adapter's listener must be a TarifSelectionListener, or a tap throws
                    // ClassCastException.
                    TarifSelectionListener selectionListener = (TarifSelectionListener) listener;
                    if (item.service != null) {
                        // Show the chosen service on the fragment and mark it in the list
                        ServiceSelectionFragment fragment = selectionListener.fragment;
                        fragment.descriptionBox.setVisibility(View.VISIBLE);
                        fragment.description.setText(item.service.description);
                        fragment.selection = item.service;
                        // Selection works by kind, not by row. For example, after choosing a
                        // service of kind "a" and notifying, every row whose kind is "a" binds
                        // radio_on and all other rows bind radio_off. fragment.adapter must be the
                        // adapter showing these rows for the marks to update.
                        fragment.adapter.selectedKind = item.service.kind;
                        fragment.adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
