/*
 * Handles taps on SimpleListAdapter rows by marking the item as chosen and writing its name into
 * the category field of the listener's fragment.
 */
package app.order.address.adapter;

import android.view.View;

import address.fragments.CategorySelectListener;

import app.widget.model.MenuItem;

public class DropdownItemClickListener implements View.OnClickListener {
    public final SimpleListAdapter adapter;
    public final MenuItem item;
    public final int position;

    public DropdownItemClickListener(SimpleListAdapter adapter, MenuItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final SimpleListAdapter.OnSimpleItemSelectedListener listener = adapter.listener;
        // Nothing happens without a listener. Otherwise the listener must be a
        // CategorySelectListener, or the cast throws ClassCastException. The check mark moves
        // before the dialog closes, and the chosen name is stored both in the input and in the
        // category field.
        if (listener != null) {
            this.adapter.selectedValue = item.type;
            this.adapter.notifyDataSetChanged();
            CategorySelectListener categorySelectListener = (CategorySelectListener) listener;
            categorySelectListener.fragment.categoryInput.setText(item.name);
            categorySelectListener.fragment.categoryDialog.dismiss();
            categorySelectListener.fragment.category = item.name;
        }
    }
}
