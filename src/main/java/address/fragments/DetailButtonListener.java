package address.fragments;

import android.view.View;

import c.g.a.c.i.d_2;

/**
 * Shows the order detail dialog built in onViewCreated.
 */
public class DetailButtonListener implements View.OnClickListener {

    public final d_2 detailDialog;

    public DetailButtonListener(PaymentFragment fragment, d_2 bottomSheetDialog) {
        detailDialog = bottomSheetDialog;
    }

    @Override
    public void onClick(View v) {
        detailDialog.show();
    }
}
