/*
 * Shows a list of promos in a RecyclerView, one promo_row layout per item. onCreateViewHolder
 * inflates the row, and PromoViewHolder looks up its title, expiry text and action button.
 * onBindViewHolder then fills those views from the promo at that position. The adapter holds the
 * promos list it was given rather than a new one, so its count and content follow that list. Each
 * bound button gets a PromoClickListener that carries this adapter, the promo and its position.
 */
package app.promo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.promo.model.Promo;
import app.util.ViewInflater;

import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

public class PromoAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final ArrayList<Promo> promos;
    /**
     * The constructor sets this to true. When it is false, every bound row hides its action button
     * with GONE, so the button takes no space.
     */
    public boolean showAction;

    public PromoSelectListener listener;

    public PromoAdapter(final Context context, final ArrayList<Promo> promos, final PromoSelectListener listener) {
        this.context = context;
        this.promos = promos;
        this.listener = listener;
        showAction = true;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return promos == null ? 0 : promos.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        PromoViewHolder viewHolder = (PromoViewHolder) holder;
        Promo promo = promos.get(position);

        viewHolder.title.setText(promo.description);
        viewHolder.expiredText.setText(context.getString(R.string.expired, promo.expiredAt));
        viewHolder.actionButton.setVisibility(showAction ? View.VISIBLE : View.GONE);
        // A new listener is made on every bind, so a recycled row's button always points at the
        // promo now shown in it.
        viewHolder.actionButton.setOnClickListener(new PromoClickListener(this, promo, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = ViewInflater.inflate(parent, R.layout.promo_row, parent, false);
        return new PromoViewHolder(layout);
    }

    public interface PromoSelectListener {
    }

    public static class PromoViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView expiredText;
        public final MaterialButton actionButton;


        public PromoViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.txtTitle);
            final TextView description = itemView.findViewById(R.id.txtDescription);
            expiredText = itemView.findViewById(R.id.txtExpired);
            actionButton = itemView.findViewById(R.id.btnAction);
        }
    }
}
