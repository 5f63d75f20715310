/*
 * Wraps a bottom sheet that checks whether an order's payment went through, using the
 * payment/status endpoint. The check button or submitOrderId sends the order id under orderIdKey.
 * Results arrive through PaymentVerifyListener: onStart first, then onVerified(true or false) or
 * onError. The verifying flag tracks whether the sheet is showing, through its show and dismiss
 * listeners.
 */
package app.order.checkout.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import core.network.ResponseCallback;

import com.fenlator.logistic.library.MyApplication;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentVerifyDialog {
    public final Context context;
    public final BottomSheetDialog dialog;
    public final MaterialButton cancelButton, checkButton;
    public final TextView titleView;
    /**
     * May be null; each callback call checks it first.
     */
    public PaymentVerifyListener listener;
    public String orderId;
    /**
     * True only between the sheet's show and dismiss events; it does not reflect whether a request
     * is in flight.
     */
    public boolean verifying;
    /**
     * Read on every request, so changing it affects the next check; the constructor sets it to
     * order_id.
     */
    public String orderIdKey;

    public interface PaymentVerifyListener {
        void onError(String message);
        void onStart();
        void onVerified(boolean verified);
    }

    @SuppressLint("InflateParams")
    public PaymentVerifyDialog(final Context context, PaymentVerifyListener listener) {
        this.context = context;
        this.listener = listener;
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = vi.inflate(R.layout.order_payment_linkaja_dialog, null, false);
        titleView = dialogView.findViewById(R.id.txtTitle);
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(dialogView);
        // Back presses and outside taps cannot close the sheet; only a dismiss call can, such as
        // the one on the cancel button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                verifying = true;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                verifying = false;
            }
        });
        cancelButton = dialogView.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Starts hidden, so until a caller shows this button the sheet can only be closed from
        // code.
        cancelButton.setVisibility(View.GONE);
        checkButton = dialogView.findViewById(R.id.btnCheck);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the orderId field at click time, which is whatever the latest verifyPayment
                // or caller stored; unlike submitOrderId, this path does not check for empty.
                verifyPayment(orderId);
            }
        });
        // Starts empty, so submitOrderId refuses to send until a caller assigns an id.
        orderId = "";
        verifying = false;
        orderIdKey = "order_id";
    }

    public void submitOrderId() {
        if (orderId.isEmpty()) {
            Toast.makeText(context, "Order ID empty", Toast.LENGTH_LONG).show();
            return;
        }
        verifyPayment(orderId);
    }

    /**
     * Stores the id so later check-button taps retry the same order. It then shows the in-progress
     * title, calls onStart and posts the request; the result reaches the listener later through
     * the API client's callback.
     */
    public void verifyPayment(String orderId) {
        this.orderId = orderId;
        titleView.setText(context.getString(R.string.payment_verify_process));
        HashMap<String, String> data = new HashMap<>();
        data.put(orderIdKey, this.orderId);
        if (listener != null) {
            listener.onStart();
        }
        Log.d("TAG", "payment status: " + data);
        MyApplication.instance.apiClient.request("payment/status", data, new ResponseCallback() {
            @Override
            public void onError(String message, JSONObject object) {
                if (listener != null) {
                    listener.onError(message);
                }
            }

            @Override
            public void onSuccess(JSONObject response, String message) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    // Only a data.status of exactly "success" counts as verified; any other status
                    // gives onVerified(false), and a missing data or status field goes to onError.
                    if (data.getString("status").equals("success")) {
                        if (listener != null) {
                            listener.onVerified(true);
                        }
                    } else {
                        if (listener != null) {
                            listener.onVerified(false);
                        }
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.onError(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Nothing in this class enables the button again.
     */
    public void disableCheckButton() {
        checkButton.setEnabled(false);
    }
}
