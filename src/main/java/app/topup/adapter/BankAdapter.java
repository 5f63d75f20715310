/*
 * Shows a list of PaymentOption entries, one row per bank with its method name and icon, and
 * forwards taps to a BankSelectListener. Each bound row gets a new BankClickListener that holds
 * this adapter and that row's option. The click listener reads the adapter's listener field when
 * the tap happens, so replacing that field takes effect without rebinding.
 */
package app.topup.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewInflater;

import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

import payment.model.PaymentOption;

public class BankAdapter extends RecyclerView.Adapter {
    public interface BankSelectListener {
        void onSelect(PaymentOption bank);
    }

    public static class BankViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final ImageView icon;

        public BankViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.txtTitle);
            this.icon = itemView.findViewById(R.id.image);
        }
    }

    /**
     * A null list is shown as empty by getItemCount, so onBindViewHolder is never asked for a row.
     */
    public final ArrayList<PaymentOption> banks;
    public BankSelectListener listener;

    public BankAdapter(ArrayList<PaymentOption> banks, BankSelectListener listener) {
        this.banks = banks;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return banks == null ? 0 : banks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int i) {
        // The cast holds because onCreateViewHolder is the only source of holders, and it always
        // builds a BankViewHolder.
        BankViewHolder holder = (BankViewHolder) h;
        PaymentOption bank = banks.get(i);

        holder.title.setText(bank.methodName);
        // iconRes is used directly as a drawable resource id, so it must name an image.
        holder.icon.setImageResource(bank.iconRes);
        holder.itemView.setOnClickListener(new BankClickListener(this, bank));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = ViewInflater.inflate(parent, R.layout.topup_va_bank_row, parent, false);
        return new BankViewHolder(view);
    }
}
