/*
 * Click handler that dismisses the fragment's ovoDialog, read at click time, so that dialog must
 * exist before any click.
 */
package address.fragments;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final PaymentFragment fragment;

    public DismissClickListener(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.ovoDialog.dismiss();
    }
}
