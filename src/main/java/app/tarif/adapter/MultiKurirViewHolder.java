package app.tarif.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.tarif.model.TarifItem;

import com.sicepatklik.sicepatpoint.R;

public class MultiKurirViewHolder extends TarifBaseViewHolder {
    public static final int viewType = 0;

    public final TextView titleView;
    public final ImageView imageView;

    public MultiKurirViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.txtTitle);
        imageView = itemView.findViewById(R.id.image);
    }

    @Override
    public void bind(TarifItem item, int position, TarifAdapter.TarifListener listener, String selectedKind) {
        // Uses only title and icon. Position, listener and selectedKind are ignored, so this
        // binding sets no click handler and no selection mark.
        titleView.setText(item.title);
        imageView.setImageResource(item.iconRes);
    }
}
