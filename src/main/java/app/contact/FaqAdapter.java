/*
 * Shows FAQ entries as expandable rows. Each bind reads the item's selected flag to pick the arrow
 * icon and whether the answer is visible. It also installs a FaqItemClickListener, which edits
 * those flags and the shared selectedItem before refreshing the whole list.
 */
package app.contact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.widget.model.MenuItem;

import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

public class FaqAdapter extends RecyclerView.Adapter {
    public final ArrayList<MenuItem> faqItems;
    /**
     * Last clicked item, null until the first click. FaqItemClickListener writes it and compares
     * against it to decide between toggling and switching.
     */
    public MenuItem selectedItem;

    public FaqAdapter(ArrayList<MenuItem> faqItems) {
        this.faqItems = faqItems;
        this.selectedItem = null;
    }

    @Override
    public int getItemCount() {
        return faqItems == null ? 0 : faqItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FaqViewHolder viewHolder = (FaqViewHolder) holder;
        MenuItem item = faqItems.get(position);
        viewHolder.txtQuestion.setText(item.name);
        // The value must be a String; any other type throws ClassCastException here.
        viewHolder.txtAnswer.setText((String) item.value);

        // Expanded rows show the down arrow and collapsed rows show the up arrow.
        int icon = item.selected ?
                R.drawable.ic_baseline_keyboard_arrow_down_24 :
                R.drawable.ic_baseline_keyboard_arrow_up_24;
        viewHolder.txtQuestion.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
        viewHolder.txtQuestion.setCompoundDrawablePadding(15);
        // Both states are set on every bind because a recycled row keeps whatever visibility the
        // previous item left.
        viewHolder.answerContainer.setVisibility(!item.selected ? View.GONE : View.VISIBLE);

        viewHolder.itemView.setOnClickListener(new FaqItemClickListener(this, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_row, parent, false);
        return new FaqViewHolder(view);
    }

    public static class FaqViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtQuestion;
        public final TextView txtAnswer;
        public final LinearLayout answerContainer;

        public FaqViewHolder(View itemView) {
            super(itemView);
            txtQuestion = itemView.findViewById(R.id.txtLabel);
            txtAnswer = itemView.findViewById(R.id.txtContent);
            answerContainer = itemView.findViewById(R.id.llContent);
        }
    }
}
