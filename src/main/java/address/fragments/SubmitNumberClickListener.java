/*
 * Validates a phone number typed for payment and submits it. Empty or short input shows a toast
 * and stops. Otherwise the loading layout replaces the content and the payment request is sent
 * with the fragment's ovoCallback. When the number matches the signed-in user's handphone, the
 * installed payment app is opened as well.
 */
package address.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.contacts.AppUtils;
import app.ui.UserSession;

import com.sicepatklik.sicepatpoint.R;

public class SubmitNumberClickListener implements View.OnClickListener {
    public final PaymentFragment fragment;
    public final TextView input;
    public final LinearLayout loadingLayout, contentLayout;

    public SubmitNumberClickListener(PaymentFragment fragment, TextView input, LinearLayout loadingLayout, LinearLayout contentLayout) {
        this.fragment = fragment;
        this.input = input;
        this.loadingLayout = loadingLayout;
        this.contentLayout = contentLayout;
    }

    @Override
    public void onClick(View view) {
        String number = this.input.getText().toString();
        if (number.isEmpty()) {
            fragment.showToast(fragment.getString(R.string.ovo_custom_number_empty));
            return;
        }
        // Only length is checked: "08123" (5 characters) is rejected, while "0812345678" (10)
        // passes.
        if (number.length() < 10) {
            fragment.showToast(fragment.getString(R.string.ovo_custom_number_failed));
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        // The typed number is converted with toInternationalPhone before the comparison with the
        // session's stored handphone.
        if (AppUtils.toInternationalPhone(number).equals(UserSession.instance.handphone)) {
            PackageManager pm = fragment.requireActivity().getPackageManager();
            Intent intentApp = pm.getLaunchIntentForPackage("ovo.id");
            if (intentApp != null) {
                fragment.startActivity(intentApp);
            }
        }
        // Sent whether or not the app was opened, using the typed number rather than the
        // session's.
        PaymentFragment.submitPayment(this.fragment, PaymentFragment.buildPaymentParams(this.fragment, number), fragment.ovoCallback);
    }
}
