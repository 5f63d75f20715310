/*
 * Click listener for the category sheet's close button; it dismisses the fragment's
 * categoryDialog, which must already be built.
 */
package address.fragments;

import android.view.View;

public class DismissDialogListener implements View.OnClickListener {

    public final ItemFormFragment fragment;

    public DismissDialogListener(ItemFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.categoryDialog.dismiss();
    }
}
