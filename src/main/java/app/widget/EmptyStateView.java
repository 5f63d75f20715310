/*
 * Inflates an empty-records view, adds it to the given layout while hidden, and exposes its title
 * and subtitle views for callers to fill.
 */
package app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sicepatklik.sicepatpoint.R;

public class EmptyStateView {
    public final View root;
    public final TextView titleView, subtitleView;

    @SuppressLint("InflateParams")
    public EmptyStateView(Context context, LinearLayout layout) {
        this.root = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.empty_records_layout, null, false);
        // The view is hidden before it is added, so it stays invisible until a caller changes its
        // visibility. This class itself offers only hide.
        hide();

        layout.addView(root);
        titleView = root.findViewById(R.id.txtTitle);
        subtitleView = root.findViewById(R.id.txtSubTitle);
    }

    public void hide() {
        root.setVisibility(View.GONE);
    }
}
