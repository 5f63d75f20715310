/*
 * Resets the OVO payment sheet each time it is shown. The form layout becomes visible and the
 * loading layout is hidden, so a sheet reopened after an earlier attempt starts at the
 * phone-number form again.
 */
package address.fragments;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

public class OvoDialogShowListener implements DialogInterface.OnShowListener {

    public final LinearLayout layout;
    public final LinearLayout loadingLayout;

    public OvoDialogShowListener(PaymentFragment fragment, 
                                 LinearLayout layout, 
                                 LinearLayout loadingLayout) {
        this.layout = layout;
        this.loadingLayout = loadingLayout;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        layout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }
}
