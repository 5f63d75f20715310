/*
 * Expands one FAQ row at a time on tap.
 */
package app.contact;

import android.view.View;

import app.widget.model.MenuItem;

public class FaqItemClickListener implements View.OnClickListener {
    public final FaqAdapter adapter;
    public final MenuItem faqItem;

    public FaqItemClickListener(FaqAdapter adapter, MenuItem faqItem) {
        this.adapter = adapter;
        this.faqItem = faqItem;
    }

    @Override
    public void onClick(View v) {
        // Tapping the remembered item again toggles it: open, closed, open. Tapping another item
        // clears every flag and opens only that one.
        if (faqItem.equals(this.adapter.selectedItem)) {
            faqItem.selected = !faqItem.selected;
        } else {
            for (MenuItem item : adapter.faqItems) {
                item.selected = false;
            }
            faqItem.selected = true;
        }
        adapter.selectedItem = faqItem;
        // A full refresh is needed because any number of rows may have changed.
        adapter.notifyDataSetChanged();
    }
}
