/*
 * Click handler that dismisses the bottom sheet dialog passed to its constructor whenever the
 * clicked view is tapped.
 */
package address.fragments;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class CancelDialogClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public CancelDialogClickListener(PaymentFragment fragment, BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
