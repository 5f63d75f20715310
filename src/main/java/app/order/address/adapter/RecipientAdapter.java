/*
 * Binds the shipment items of an order summary to rows, one per item. Each row shows the
 * recipient's contact details with the order number, price, contents, service, weight, item value
 * and insurance. The name line numbers rows from 1. Each delete button gets a
 * DeleteRecipientClickListener holding this adapter, the bound item and its index; that listener
 * reaches the adapter's listener when the button is tapped.
 */
package app.order.address.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.AppUtils;
import app.shipment.model.ShipmentItem;
import app.util.ViewInflater;

import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;
import java.util.Locale;

public class RecipientAdapter extends RecyclerView.Adapter {
    /**
     * Declares no methods. DeleteRecipientClickListener casts it to OrderSummaryListener, so what
     * is passed here must be of that type.
     */
    public interface OnRecipientActionListener {
    }
    public final ArrayList<ShipmentItem> items;
    public final Context context;
    /**
     * Public and not final, so it can be replaced after construction; the delete listener reads it
     * at tap time, so whichever value is current then is used.
     */
    public OnRecipientActionListener listener;

    public static class RecipientViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView addressText;
        public final TextView labelText;
        public final TextView phoneText;

        public final TextView invoiceText;
        public final TextView priceText;
        public final TextView detailText;
        public final TextView serviceText;
        public final TextView itemValueText;
        public final TextView insuranceText;
        public final TextView weightText;
        public final MaterialButton deleteButton;
        public RecipientViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtName);
            addressText = itemView.findViewById(R.id.txtAlamat);
            labelText = itemView.findViewById(R.id.txtLabel);
            phoneText = itemView.findViewById(R.id.txtHandphone);

            invoiceText = itemView.findViewById(R.id.txtInvoice);
            priceText = itemView.findViewById(R.id.txtHarga);
            detailText = itemView.findViewById(R.id.txtDetail);
            serviceText = itemView.findViewById(R.id.txtLayanan);
            itemValueText = itemView.findViewById(R.id.txtNilaiBarang);
            insuranceText = itemView.findViewById(R.id.txtInsurance);
            weightText = itemView.findViewById(R.id.txtBerat);
            deleteButton = itemView.findViewById(R.id.btnHapus);
        }
    }

    public RecipientAdapter(Context context, ArrayList<ShipmentItem> items,
                            OnRecipientActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound and items.get is never reached.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only ever creates a RecipientViewHolder.
        RecipientViewHolder vh = (RecipientViewHolder) holder;
        ShipmentItem recipient = items.get(i);
        // Holders are reused across positions, so the background, every text and the click
        // listener are set again on each bind.
        vh.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorLight));
        vh.addressText.setText(recipient.recipient.address);
        // The number is the position plus one, so position 0 reads as recipient 1.
        vh.nameText.setText(context.getString(R.string.recipient_s, i + 1, recipient.recipient.name));
        vh.phoneText.setText(recipient.recipient.phone);

        vh.invoiceText.setText(recipient.orderId);
        vh.priceText.setText(AppUtils.formatRupiah(recipient.subtotal));
        vh.detailText.setText(context.getString(R.string.barang_s, recipient.content));
        vh.serviceText.setText(context.getString(R.string.layanan_s, recipient.kind));
        // The weight gets two decimals in the device locale, for example 1.5 becomes 1.50, or 1,50
        // where a comma is the decimal mark.
        vh.weightText.setText(context.getString(R.string.berat_s,
                String.format(Locale.getDefault(), "%.2f", recipient.weight)));
        // Item value and insurance are only shown from 500000 upwards
        if (recipient.value >= 500000) {
            // For example, a value of 500000 shows both the value and the insurance, while 499999
            // shows a dash for each.
            vh.itemValueText.setText(context.getString(R.string.nilai_barang_s,
                    AppUtils.formatRupiah(recipient.value) ));
            vh.insuranceText.setText(context.getString(R.string.insurance_s,
                    AppUtils.formatRupiah(recipient.insurance)));
        } else {
            vh.itemValueText.setText(context.getString(R.string.nilai_barang_s, "-"));
            vh.insuranceText.setText(context.getString(R.string.insurance_s, "-"));

        }
        // label must not be null here, and visibility is set on both branches because a recycled
        // holder may still carry the other state.
        if (recipient.recipient.label.isEmpty()) {
            vh.labelText.setVisibility(View.GONE);
        } else {
            vh.labelText.setVisibility(View.VISIBLE);
            vh.labelText.setText(recipient.recipient.label);
        }
        // The index is captured when the row is bound, not when the button is tapped.
        vh.deleteButton.setOnClickListener(
                new DeleteRecipientClickListener(this, recipient, i)
        );
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = ViewInflater.inflate(
                viewGroup, R.layout.order_summary_penerima_row, viewGroup, false);
        return new RecipientViewHolder(view);
    }
}
