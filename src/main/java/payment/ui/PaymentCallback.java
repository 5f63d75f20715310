/*
 * Handles the voucher top-up response for PaymentFragment. Both outcomes clear the API client's
 * retry policy, which submitPayment set before the request. An error restores the sheet content
 * and reports through the listener's fragment. Success closes the dialog, posts a sticky
 * IntValue(9) and shows the success message.
 */
package payment.ui;

import org.greenrobot.eventbus.EventBus;
import com.fenlator.logistic.library.MyApplication;
import com.sicepatklik.sicepatpoint.R;

import app.model.IntValue;
import core.network.ResponseCallback;
import app.topup.fragment.TopupVoucherFragment;

import org.json.JSONObject;

public class PaymentCallback implements ResponseCallback {
    public final PaymentFragment screen;

    public PaymentCallback(PaymentFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onError(String s, JSONObject jsonObject) {
        MyApplication.instance.apiClient.retryPolicy = null;
        this.screen.showContent();
        // The listener is cast to TopupVoucherFragment.PaymentResultListener, so any other
        // PaymentListener implementation would throw ClassCastException here and in onSuccess.
        if (this.screen.listener != null)
            ((TopupVoucherFragment.PaymentResultListener) this.screen.listener).fragment.showError(s);
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String s) {
        MyApplication.instance.apiClient.retryPolicy = null;
        this.screen.dialog.dismiss();

        if (this.screen.listener != null) {
            TopupVoucherFragment.PaymentResultListener resultListener =
                    (TopupVoucherFragment.PaymentResultListener) this.screen.listener;
            EventBus.getDefault().postSticky(new IntValue(9));
            TopupVoucherFragment fragment = resultListener.fragment;
            fragment.showSuccess(fragment.getString(R.string.payment_success));
        }
    }
}
