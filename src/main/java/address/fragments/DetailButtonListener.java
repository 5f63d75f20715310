/*
 * Click listener that shows the order-detail bottom sheet PaymentFragment.onViewCreated builds and
 * attaches to its show-detail button.
 */
package address.fragments;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DetailButtonListener implements View.OnClickListener {

    public final BottomSheetDialog detailDialog;

    public DetailButtonListener(PaymentFragment fragment, BottomSheetDialog bottomSheetDialog) {
        detailDialog = bottomSheetDialog;
    }

    @Override
    public void onClick(View v) {
        detailDialog.show();
    }
}
