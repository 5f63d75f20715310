/*
 * Opens the given bottom sheet after rebuilding the time choices for the currently selected day,
 * so the time picker matches the day picker when shown.
 */
package address.fragments;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ShowDialogClickListener implements View.OnClickListener {
    public final PaymentFragment fragment;
    public final BottomSheetDialog dialog;

    public ShowDialogClickListener(PaymentFragment fragment, BottomSheetDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        PaymentFragment.refreshTimeOptions(this.fragment, fragment.selectedDay);
        this.dialog.show();
    }
}
