/*
 * Selection listener for the category sheet's list, holding the ItemFormFragment it was built for.
 */
package address.fragments;

import app.order.address.adapter.SimpleListAdapter;

public class CategorySelectListener implements SimpleListAdapter.OnSimpleItemSelectedListener {

    public final ItemFormFragment fragment;

    public CategorySelectListener(ItemFormFragment fragment) {
        this.fragment = fragment;
    }
}
