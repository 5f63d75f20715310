/*
 * Lists instruction steps as HTML-formatted text, one row per string, each in a single TextView.
 * The steps list is stored by reference, so a caller that fills it later and notifies the adapter
 * gets the new rows shown.
 */
package app.topup.adapter;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewInflater;

import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

public class GuideAdapter extends RecyclerView.Adapter {
    public static class GuideViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public GuideViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.txtTitle);
        }
    }

    public final ArrayList<String> steps;

    public GuideAdapter(ArrayList<String> steps) {
        this.steps = steps;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return steps == null ? 0 : steps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int i) {
        GuideViewHolder holder = (GuideViewHolder) h;
        String guide = steps.get(i);

        // FROM_HTML_MODE_COMPACT exists only from API 24 (N), so older devices fall back to the
        // single-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.title.setText(Html.fromHtml(guide,Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.title.setText(Html.fromHtml(guide));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = ViewInflater.inflate(parent, R.layout.topup_va_guide_row, parent, false);
        return new GuideViewHolder(view);
    }
}
