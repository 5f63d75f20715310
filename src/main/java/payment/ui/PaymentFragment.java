/*
 * Drives a top-up payment bottom sheet. show() fills in the amount and selected method and resets
 * to the form panel. The click listeners in this package then switch between the form, method list
 * and account panels through the sheet's public fields, and submitPayment sends the request.
 * show() dereferences the view fields, so they must be bound before it runs. submitPayment
 * switches to the loading view, may launch the OVO app, schedules a label update and posts to
 * voucher/topup, with PaymentCallback handling the reply.
 */
package payment.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlator.logistic.library.MyApplication;
import com.sicepatklik.sicepatpoint.R;

import app.contacts.AppUtils;
import app.order.address.adapter.PaymentMethodAdapter;
import app.shipment.model.PaymentMethod;
import app.ui.AuthenticatedRequest;
import app.ui.BaseActivity;
import app.ui.UserSession;
import app.widget.BottomSheetBase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bottom sheet for paying an amount with a selectable method, switching between form, method list
 * and account panels.
 */
public class PaymentFragment extends BottomSheetBase {
    /**
     * Sent as its decimal string in the "amount" field, e.g. 50000 becomes "50000".
     */
    public int amount;
    /**
     * Starts empty and is copied into accountInput by show(); ConfirmPaymentListener submits it
     * for non-OVO methods.
     */
    public String account = "";

    public interface PaymentListener {
    }

    public LinearLayout formLayout;
    public LinearLayout methodListLayout;
    public LinearLayout accountLayout;
    public LinearLayout methodsContainer;
    public TextView amountText;
    public EditText accountInput;

    public ImageView methodIcon;
    public TextView methodNameText;
    public final ArrayList<PaymentMethod> methods = new ArrayList<>();
    public PaymentMethodAdapter methodAdapter;

    /**
     * Defaults to OVO, so ConfirmPaymentListener opens the account panel until another method is
     * selected.
     */
    public PaymentMethod selectedMethod = new PaymentMethod("Ovo", "OVO");

    /**
     * Null unless set; PaymentCallback checks it before casting it.
     */
    public PaymentListener listener = null;

    public PaymentFragment(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void show() {
        super.show();

        this.amountText.setText(AppUtils.formatRupiah(this.amount));

        // With no methods the selector row is hidden and the adapter is not touched. Otherwise
        // setSelectedMethod re-applies the current choice to the adapter and labels.
        if (this.methods == null) {
            this.methodsContainer.setVisibility(View.GONE);
        } else if (this.methods.size() == 0) {
            this.methodsContainer.setVisibility(View.GONE);
        } else {
            this.setSelectedMethod(this.selectedMethod);
        }

        // Each show() resets the input to the stored account and returns to the form panel,
        // whatever panel was open last time.
        this.accountInput.setText(this.account);
        this.dialog.setCancelable(true);
        this.formLayout.setVisibility(View.VISIBLE);
        this.methodListLayout.setVisibility(View.GONE);
        this.accountLayout.setVisibility(View.GONE);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void setSelectedMethod(final PaymentMethod method) {
        this.selectedMethod = method;

        // Keeps the adapter's selectedKey equal to the chosen method's code.
        this.methodAdapter.selectedKey = method.code;
        this.methodNameText.setText(method.name);
        this.methodIcon.setImageResource(this.selectedMethod.getIconResource());
    }

    public static void submitPayment(PaymentFragment screen, String account) {
        // Blocks cancelling and swaps the content for the loading panel while the request runs.
        screen.dialog.setCancelable(false);

        String content = screen.host.getString(R.string.please_wait);
        screen.loadingTitle.setText(content);
        screen.contentLayout.setVisibility(View.GONE);
        screen.loadingLayout.setVisibility(View.VISIBLE);

        // CHECK OVO CUSTOM NUMBER
        if (screen.selectedMethod.code.equals("OVO")) {
            // The OVO app is opened only when the number, converted to international form, matches
            // the logged-in user's phone. A different number only gets the request.
            if (AppUtils.toInternationalPhone(account).equals(UserSession.instance.handphone)) {
                PackageManager manager = screen.host.getPackageManager();
                String appId;

                // Inside the OVO check the code is always "OVO", so this switch yields "ovo.id".
                switch (screen.selectedMethod.code) {
                    case "OVO":
                        appId = "ovo.id";
                        break;
                    case "LINKAJA":
                        appId = "com.telkom.mwallet";
                        break;
                    default:
                        appId = null;
                        break;
                }

                // getLaunchIntentForPackage returns null when the app is not installed; then
                // nothing is launched and the request still goes out.
                Intent i = manager.getLaunchIntentForPackage(appId);
                if (i != null) {
                    screen.host.startActivity(i);
                }
            }
        }

        // After 1.5 seconds, ProcessingTextRunnable replaces the "please wait" title with a
        // method-specific label. The Handler uses the calling thread's looper.
        new Handler().postDelayed(new ProcessingTextRunnable(screen), 1500);

        // Set for this request only; PaymentCallback sets it back to null on either outcome.
        MyApplication.instance.apiClient.retryPolicy = AuthenticatedRequest.defaultRetryPolicy();
        final HashMap<String, String> data = new HashMap<>();
        data.put("method", screen.selectedMethod.code);
        data.put("amount", String.valueOf(screen.amount));
        // The account is sent in international phone form, whatever the method.
        data.put("account", AppUtils.toInternationalPhone(account));
        MyApplication.instance.apiClient.request("voucher/topup", data, new PaymentCallback(screen));
    }
}
