/*
 * Lets the user pay for an order held by the host AddressActivity. onViewCreated builds the screen
 * and three bottom sheets (order detail, pickup day and time, OVO phone number), then starts
 * requests for the voucher balance, pickup slots and payment methods, whose callbacks fill the
 * shared public fields. The pay button checks a blocking preference message, the voucher balance
 * or chosen method, and the pickup time, then branches on paymentMethod. submitPayment posts
 * buildPaymentParams to order/payment through PaymentRequestCallback, which stores paymentResponse
 * and calls the given ApiCallback. The screen closes only through finishWithTab, which hands a tab
 * name back to the activity that started the host.
 */
package address.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.AppUtils;
import app.order.address.adapter.OrderDetailAdapter;
import app.order.address.adapter.PaymentMethodAdapter;
import app.order.checkout.data.PaymentVerifyDialog;
import app.shipment.model.OptionGroupList;
import app.shipment.model.PaymentMethod;
import app.ui.ApiCallback;
import app.ui.AppPreferences;
import app.ui.AuthenticatedRequest;
import app.ui.BaseActivity;
import app.ui.BaseFragment;
import app.ui.UserSession;
import core.storage.PrefsStore;

import com.fenlator.logistic.library.MyApplication;
import com.fenlator.logistic.modules.orders.AddressActivity;
import com.android.volley.DefaultRetryPolicy;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen untuk memilih metode pembayaran.
 */
public class PaymentFragment extends BaseFragment {
    /**
     * Tab names returned to the calling activity as the "tab" extra by finishWithTab: on_process
     * after a successful payment, waiting from the next button, and payment_failed after a failed
     * verification.
     */
    private final static String TAB_PROCESS = "on_process";
    private final static String TAB_WAITING = "waiting";
    private final static String TAB_PAYMENT_FAILED = "payment_failed";

    /**
     * Method codes compared against paymentMethod in the pay switch. VOUCHER is also set by the
     * voucher switch; the others must equal the code of a method chosen in the list.
     */
    private final static String VOUCHER = "VOUCHER";
    private final static String LINKAJA = "LINKAJA";
    private final static String OVO = "OVO";

    /**
     * Set in onAttach only for an AddressActivity host and cleared in onDetach. Its orderForm
     * supplies the adjustment, discount, voucher code, items and pickup-time flag.
     */
    public AddressActivity addressActivity;
    /**
     * Order total taken from the "total" argument; it stays 0 when there are no arguments.
     */
    public int total;
    public int payableTotal;
    public OptionGroupList pickupOptions;
    /**
     * Indexes into pickupOptions.groups and into the chosen group's options, mirrored by dayPicker
     * and timePicker.
     */
    public int selectedDay;
    public int selectedTime;
    public NumberPicker dayPicker;
    public NumberPicker timePicker;
    public BottomSheetDialog ovoDialog;
    /**
     * The last successful order/payment response. submitPayment and a request error clear it,
     * PaymentRequestCallback sets it only when status is 0, and linkajaCallback.onFinish reads it.
     */
    public JSONObject paymentResponse;
    public PaymentVerifyDialog paymentDialog;
    public TextView balanceText;
    public TextView saldoLdnText;
    /**
     * Becomes true after the first voucher-balance result, whether success or error. onResume
     * refreshes the balance only after that, so the first resume does not repeat the request that
     * onViewCreated starts.
     */
    public boolean balanceLoaded;
    public SwitchCompat voucherSwitch;
    /**
     * Mirrors the voucher switch through voucherCheckListener; methodSelectListener clears it.
     */
    public boolean useVoucher;
    /**
     * Empty when nothing is chosen, VOUCHER while the switch is on, and otherwise the selected
     * item's code.
     */
    public String paymentMethod;
    /**
     * Sent as pickup_time, and the pay button refuses an empty value. onViewCreated fills it only
     * when no pickup choice is needed.
     */
    public String pickupTime;
    public PaymentMethodAdapter adapter;
    /**
     * Backing list for adapter. PaymentMethodCallback appends to it and then notifies the adapter.
     */
    public ArrayList<PaymentMethod> methods;

    /**
     * Used by the OVO flow. On success or failure it closes the OVO sheet as well as the progress
     * indicator.
     */
    public final ApiCallback ovoCallback = new ApiCallback() {
        @Override
        public void onStart() {
            showProgress();
            // Installs the default retry policy again, the same one submitPayment set just before
            // this call.
            MyApplication.instance.apiClient.retryPolicy = AuthenticatedRequest.defaultRetryPolicy();
        }

        @Override
        public void onFinish() {
            dismissProgress();
            ovoDialog.dismiss();
            // Tapping OK on the success dialog closes the host activity with the on_process tab.
            showDialog(
                    getString(R.string.success),
                    getString(R.string.payment_success),
                    null, null,
                    getString(R.string.ok),
                    (dialog, which) -> finishWithTab(PaymentFragment.this, TAB_PROCESS));
        }

        @Override
        public void onFailure(String message) {
            dismissProgress();
            ovoDialog.dismiss();
            // The error is shown through the host activity only if one is available after
            // ensureActivity; otherwise the only visible effect is the closed sheet.
            ensureActivity();
            BaseActivity baseActivity = activity;
            if (baseActivity != null) {
                baseActivity.showError(message);
            }
        }
    };

    /**
     * Used by the LinkAja flow, where the verify dialog is already open when the request starts.
     * On success it opens the payment link and leaves verification to onResume.
     */
    public final ApiCallback linkajaCallback = new ApiCallback() {
        @Override
        public void onStart() {
            showProgress();
            // Volley DefaultRetryPolicy with a 70000 ms initial timeout, one retry and a backoff
            // multiplier of 1.0, replacing the default set by submitPayment.
            // PaymentRequestCallback sets the policy to null when the response arrives.
            MyApplication.instance.apiClient.retryPolicy = new DefaultRetryPolicy(70000, 1, 1.0F);
        }

        @Override
        public void onFinish() {
            dismissProgress();

            // PaymentRequestCallback sets paymentResponse just before calling onFinish, so null
            // here means there is no response to use.
            if (paymentResponse == null) {
                return;
            }

            try {
                // Only a present, non-null data object is handled. Both link and payment_id are
                // required; a missing one ends in the JSONException branch.
                if (paymentResponse.has("data") && !paymentResponse.isNull("data")) {
                    JSONObject data = paymentResponse.getJSONObject("data");
                    String link = data.getString("link");
                    String orderId = data.getString("payment_id");
                    try {
                        Uri uri = Uri.parse(link);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // startActivity returns at once, so the order id is stored before the user
                        // comes back and onResume asks the dialog to verify it.
                        startActivity(intent);
                        paymentDialog.orderIdKey = "payment_id";
                        paymentDialog.orderId = orderId;
                    } catch (ActivityNotFoundException ex) {
                        showToast(ex.getMessage());
                        paymentDialog.dialog.dismiss();
                    }
                }
            } catch (JSONException ex) {
                showToast(ex.getMessage());
                paymentDialog.dialog.dismiss();
            }
        }

        @Override
        public void onFailure(String message) {
            dismissProgress();
            ensureActivity();
            BaseActivity baseActivity = activity;
            if (baseActivity != null) {
                baseActivity.showError(message);
            }
            // Every failure also closes the verify dialog that the pay button opened.
            paymentDialog.dialog.dismiss();
        }
    };

    /**
     * Used for VOUCHER and for any method code not handled separately. On success it shows the
     * dialog that ends with the on_process tab.
     */
    public final ApiCallback defaultCallback = new ApiCallback() {
        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public void onFinish() {
            dismissProgress();
            showDialog(
                    getString(R.string.success),
                    getString(R.string.payment_success),
                    null, null,
                    getString(R.string.ok),
                    (dialog, which) -> finishWithTab(PaymentFragment.this, TAB_PROCESS));
        }

        @Override
        public void onFailure(String message) {
            dismissProgress();
            ensureActivity();
            BaseActivity baseActivity = activity;
            if (baseActivity != null) {
                baseActivity.showError(message);
            }
        }
    };

    /**
     * Validates, then pays according to paymentMethod. The checks run in order, and the first one
     * that fails shows its message and stops.
     */
    public final View.OnClickListener payClickListener = v -> {
        String message = AppPreferences.instance
                .getString(AppUtils.asText("msg_libur"), "");

        // A non-empty string stored under that key blocks payment and is shown as it is.
        if (message != null && !message.isEmpty()) {
            showMessage(message);
            return;
        }

        if (useVoucher) {
            PrefsStore prefs = AppPreferences.instance.prefs;
            // The voucher balance from preferences is compared with the minimum deposit setting,
            // which defaults to 20000.
            int amount = prefs.getInt("voucher", 0);
            int voucherLdn = AppPreferences.instance
                    .getInt(AppUtils.asText("min_deposit"), 20000);
            String minDeposit = AppUtils.formatRupiah(voucherLdn);
            if (amount < voucherLdn) {
                showError(getString(R.string.voucher_tidak_cukup, minDeposit));
                return;
            }
            // The balance must cover the minimum deposit plus the amount to pay. With 20000 and
            // 55000, a balance of 70000 is refused and 75000 is accepted. Both checks show the
            // same message naming the minimum.
            int requiredAmount = voucherLdn + payableTotal;
            if (amount < requiredAmount) {
                showError(getString(R.string.voucher_tidak_cukup, minDeposit));
                return;
            }
        } else {
            // Without the voucher, a method must be picked from the list; paymentMethod stays ""
            // until then.
            if (paymentMethod.isEmpty()) {
                showError(getString(R.string.silahkan_pilih_metode_pembayaran));
                return;
            }
        }

        // Empty means no pickup time is set yet.
        if (pickupTime.isEmpty()) {
            showError(getString(R.string.silahkan_pilih_pickup));
            return;
        }

        // When the voucher is on, paymentMethod is VOUCHER, so it takes the default path with
        // defaultCallback.
        switch (paymentMethod) {
            case VOUCHER:
            default:
                submitPayment(
                        this,
                        buildPaymentParams(this, null),
                        defaultCallback);
                break;
            case OVO:
                // OVO only opens the phone-number sheet here; this branch sends no request.
                ovoDialog.show();
                break;
            case LINKAJA:
                // LinkAja shows the verify dialog in a processing state with its check and cancel
                // buttons hidden, then submits. linkajaCallback later opens the payment link.
                paymentDialog.titleView.setText(getString(R.string.payment_process));
                paymentDialog.disableCheckButton();
                paymentDialog.checkButton.setVisibility(View.GONE);
                paymentDialog.cancelButton.setVisibility(View.GONE);
                paymentDialog.checkButton.setEnabled(false);
                paymentDialog.cancelButton.setVisibility(View.GONE);
                paymentDialog.dialog.show();
                submitPayment(
                        this,
                        buildPaymentParams(this, null),
                        linkajaCallback);
                break;
        }
    };

    /**
     * Leaves without paying and returns the waiting tab.
     */
    public final View.OnClickListener nextClickListener = v -> 
        finishWithTab(this, TAB_WAITING);

    public final CompoundButton.OnCheckedChangeListener voucherCheckListener = (buttonView, isChecked) -> {
        useVoucher = isChecked;
        // Turning the voucher on clears the list selection, so only one payment choice appears
        // active. Turning it off leaves no method chosen.
        if (isChecked) {
            paymentMethod = VOUCHER;
            adapter.selectedKey = null;
            adapter.notifyDataSetChanged();
        } else {
            paymentMethod = "";
        }
    };

    public final PaymentMethodAdapter.OnPaymentMethodSelectedListener methodSelectListener = new PaymentMethodAdapter.OnPaymentMethodSelectedListener() {
        @Override
        public void onPaymentMethodSelected(String tag, int position, PaymentMethod item) {
            useVoucher = false;
            voucherSwitch.setChecked(false);
            paymentMethod = item.code;
        }
    };

    /**
     * Clears the previous response so callbacks never read one from an earlier attempt. onStart
     * runs before the request is sent, after the default retry policy, so it can set its own.
     */
    public static void submitPayment(PaymentFragment fragment, Map params, ApiCallback callback) {
        fragment.paymentResponse = null;
        MyApplication.instance.apiClient.retryPolicy = AuthenticatedRequest.defaultRetryPolicy();
        callback.onStart();
        // The response goes to PaymentRequestCallback, which chooses between callback.onFinish and
        // callback.onFailure.
        MyApplication.instance.apiClient
                .request("order/payment", 
                        params, 
                        new PaymentRequestCallback(fragment, callback));
    }

    /**
     * Fills timePicker with the labels of the pickup group at index value.
     */
    public static void refreshTimeOptions(PaymentFragment fragment, int value) {
        // Clearing the displayed labels first means the old label array never has to fit the new
        // range while min and max change.
        fragment.timePicker.setDisplayedValues(null);
        // An index at or beyond the group count disables the picker and leaves a single value, 0.
        if (value >= fragment.pickupOptions.groups.size()) {
            fragment.selectedTime = 0;
            fragment.timePicker.setEnabled(false);
            fragment.timePicker.setMinValue(0);
            fragment.timePicker.setMaxValue(0);
            fragment.timePicker.setValue(fragment.selectedTime);
        } else {
            // A group with three options gives a range of 0 to 2, labelled from each option's
            // label. selectedTime is not reset, so its current value is applied to the new range.
            fragment.timePicker.setEnabled(true);
            OptionGroupList.OptionGroup group = fragment.pickupOptions.groups.get(value);
            int count = group.options.size();
            fragment.timePicker.setMaxValue(count - 1);
            fragment.timePicker.setMinValue(0);
            String[] timeOptions = new String[count];
            for (int i = 0; i < count; i++) {
                timeOptions[i] = group.options.get(i).label;
            }
            fragment.timePicker.setDisplayedValues(timeOptions);
            fragment.timePicker.setValue(fragment.selectedTime);
        }
    }

    /**
     * Balance text for the voucher row, with the amount formatted using an empty currency prefix.
     */
    public static String voucherAvailableText(PaymentFragment fragment, int amount) {
        return fragment.getString(
                R.string.voucher_tersedia, 
                AppUtils.formatCurrency(amount, ""));
    }

    /**
     * This finishes the host activity, not just the fragment.
     */
    public static void finishWithTab(PaymentFragment fragment, String tab) {
        // The result carries the tab name under "tab" with RESULT_OK. requireActivity throws if
        // the fragment is no longer attached.
        Intent data = new Intent();
        data.putExtra("tab", tab);
        fragment.requireActivity().setResult(Activity.RESULT_OK, data);
        fragment.requireActivity().finish();
    }

    /**
     * Request body for "order/payment". The pickupTime field supplies pickup_time; account
     * is null except where a caller passes one.
     */
    public static Map buildPaymentParams(PaymentFragment fragment, String account) {
        Map params = new HashMap();
        // amount is the payable total as a decimal string, so 55000 becomes "55000"; method is the
        // current paymentMethod code.
        params.put("amount", String.valueOf(fragment.payableTotal));
        params.put("method", fragment.paymentMethod);
        params.put("account", account);
        params.put("pickup_time", fragment.pickupTime);
        String code;
        // The voucher code is sent only when discount is non-zero and the tracking code non-empty;
        // otherwise "" is sent.
        if (fragment.addressActivity.orderForm.discount == 0 || fragment.addressActivity.orderForm.voucher.code.isEmpty()) {
            code = "";
        } else {
            code = fragment.addressActivity.orderForm.voucher.code;
        }
        params.put("voucher_code", code);
        return params;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Other hosts leave addressActivity null, and onViewCreated dereferences it, so an
        // AddressActivity host is required.
        if (context instanceof AddressActivity) {
            addressActivity = (AddressActivity)context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or without a "total" key, total stays 0.
        Bundle args = getArguments();
        if (args != null) {
            total = args.getInt("total");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_payment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        addressActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onViewCreated, so paymentMethod is non-null here. Coming back from
        // the LinkAja link while the dialog is verifying re-submits the stored order id and skips
        // the balance refresh.
        if (paymentMethod.equals(LINKAJA)) {
            if (paymentDialog.verifying) {
                paymentDialog.titleView.setText(getString(R.string.payment_verify_process));
                paymentDialog.submitOrderId();
                return;
            }
        }
        
        // Refreshes the balance on later resumes, such as after returning from another screen.
        if (balanceLoaded) {
            AppUtils.requestVoucherAmount(new VoucherBalanceCallback(this));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        useVoucher = false;
        // Order total plus adjustment, e.g. 50000 + 5000 = 55000. Every payable amount shown and
        // the request amount use this value.
        payableTotal = total + addressActivity.orderForm.adjustment;
        TextView totalView = view.findViewById(R.id.txtTotalBayar);
        totalView.setText(AppUtils.formatRupiah(payableTotal));
        MaterialButton nextButton = view.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(nextClickListener);
        MaterialButton payButton = view.findViewById(R.id.btnPay);
        payButton.setOnClickListener(payClickListener);
        balanceText = view.findViewById(R.id.txtSaldo);
        // Kept in a field so that methodSelectListener and VoucherBalanceCallback can change its
        // state.
        SwitchCompat voucherSwitch = view.findViewById(R.id.scSwitch);
        voucherSwitch.setOnCheckedChangeListener(voucherCheckListener);
        this.voucherSwitch = voucherSwitch;
        // The list starts empty and is filled by PaymentMethodCallback after the payment/method
        // request at the end of this method.
        methods = new ArrayList<>();
        adapter = new PaymentMethodAdapter(methods, methodSelectListener);
        adapter.selectedIconRes = R.drawable.ic_baseline_radio_on_green;
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Empty until PickupTimeCallback adds groups from the pickup/time response.
        pickupOptions = new OptionGroupList();
        selectedDay = 0;
        selectedTime = 0;
        // Reset before the needsPickupTime check below, which may fill it.
        pickupTime = "";
        paymentMethod = "";
        balanceLoaded = false;
        // The verify dialog reports its result here. Success ends with on_process and failure with
        // payment_failed, both after the user taps OK.
        paymentDialog = new PaymentVerifyDialog(
                requireContext(),
                new PaymentVerifyDialog.PaymentVerifyListener() {
                    @Override
                    public void onVerified(boolean success) {
                        showDialog(
                                getString(
                                        (success) ? R.string.success : R.string.error),
                                getString(
                                        (success) ? R.string.payment_success : R.string.payment_verify_failed),
                                null,
                                null,
                                getString(R.string.ok),
                                (dialog, which) -> {
                                    if (success) {
                                        finishWithTab(PaymentFragment.this, TAB_PROCESS);
                                    } else {
                                        finishWithTab(PaymentFragment.this, TAB_PAYMENT_FAILED);
                                    }
                                });
                    }

                    @Override
                    public void onStart() {
                        // When verification starts, the check button is shown but disabled.
                        paymentDialog.checkButton.setVisibility(View.VISIBLE);
                        paymentDialog.disableCheckButton();
                    }

                    @Override
                    public void onError(String message) {
                        ensureActivity();
                        BaseActivity baseActivity = activity;
                        if (baseActivity != null) {
                            baseActivity.showToast(message);
                        }
                        // On a verification error, the message is toasted and the dialog closed,
                        // leaving the user on this screen.
                        paymentDialog.dialog.dismiss();
                    }
                });
        // The order detail sheet shows the item count, subtotal, payable total, discount, voucher
        // row and order total, all read once from orderForm when the view is created.
        View layout = ((LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(
                        R.layout.order_detail_transaksi, 
                        null, false);
        BottomSheetDialog detailDialog = new BottomSheetDialog(requireActivity());
        detailDialog.setContentView(layout);
        TextView totalOrderView = layout.findViewById(R.id.txtTotalOrder);
        totalOrderView.setText(getString(R.string.total_order_s, addressActivity.orderForm.items.size()));
        TextView subTotalView = layout.findViewById(R.id.txtSubtotal);
        subTotalView.setText(AppUtils.formatRupiah(addressActivity.orderForm.subtotal));
        TextView totalBayarView = layout.findViewById(R.id.txtTotalBayar);
        totalBayarView.setText(AppUtils.formatRupiah(payableTotal));
        OrderDetailAdapter adapter = new OrderDetailAdapter(addressActivity.orderForm.items);
        RecyclerView detailList = layout.findViewById(R.id.recyclerView);
        detailList.setLayoutManager(new LinearLayoutManager(getActivity()));
        detailList.setAdapter(adapter);
        MaterialButton btnShowDetail = view.findViewById(R.id.btnShowDetail);
        btnShowDetail.setOnClickListener(new DetailButtonListener(this, detailDialog));
        TextView txtPromo = layout.findViewById(R.id.txtPromo);
        int discount = addressActivity.orderForm.discount;
        // A non-zero discount gets the "Rp. -" prefix before its formatted amount, while zero gets
        // "Rp. ".
        txtPromo.setText(AppUtils.formatCurrency(
                discount,
                (discount == 0) ? "Rp. " : "Rp. -"));
        LinearLayout llVoucher = layout.findViewById(R.id.llVoucher);
        saldoLdnText = layout.findViewById(R.id.txtSaldoLDN);
        // The voucher row is shown only when adjustment is non-zero.
        if (addressActivity.orderForm.adjustment == 0) {
            llVoucher.setVisibility(View.GONE);
        } else {
            llVoucher.setVisibility(View.VISIBLE);
        }
        TextView txtTotalTransaksi = layout.findViewById(R.id.txtTotalTransaksi);
        // The transaction total shows total before the adjustment, alongside the payable total set
        // above.
        txtTotalTransaksi.setText(AppUtils.formatRupiah(total));
        // The first balance request; its callback sets balanceLoaded.
        AppUtils.requestVoucherAmount(new VoucherBalanceCallback(this));
        View pickupView = ((LayoutInflater) requireActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(
                        R.layout.order_pickup_dialog, 
                        null, false);
        
        // Without pickup selection the pickup time is set to one hour from now
        if (!addressActivity.orderForm.needsPickupTime) {
            LinearLayout pickup = view.findViewById(R.id.llPickup);
            LinearLayout devider = view.findViewById(R.id.llDevider);
            pickup.setVisibility(View.GONE);
            devider.setVisibility(View.GONE);
            Date now = new Date();
            Date nextHour = new Date(now.getTime() + DateUtils.HOUR_IN_MILLIS);
            // Formatted in the device's default time zone with Latin digits, e.g. 14:05 becomes
            // "… 15:05" on the same day.
            pickupTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
                    .format(nextHour);
        }

        MaterialButton pickupButton = view.findViewById(R.id.btnPickup);
        // In the pickup sheet, the day picker chooses a group and the time picker an option inside
        // it. Its dismiss listener receives the pickup button.
        BottomSheetDialog pickupDialog = new BottomSheetDialog(requireActivity());
        pickupDialog.setContentView(pickupView);
        pickupDialog.setOnDismissListener(new PickupDialogDismissListener(this, pickupButton));
        pickupButton.setBackgroundColor(ContextCompat.getColor(
                requireContext(), 
                R.color.primaryBase));
        pickupButton.setTextColor(ContextCompat.getColor(
                requireContext(), 
                R.color.colorWhite));
        pickupButton.setOnClickListener(new ShowDialogClickListener(this, pickupDialog));
        dayPicker = pickupView.findViewById(R.id.npDay);
        timePicker = pickupView.findViewById(R.id.npTime);
        dayPicker.setOnValueChangedListener(new DayPickerListener(this));
        timePicker.setOnValueChangedListener(new TimePickerListener(this));
        timePicker.setOnClickListener(new CancelDialogClickListener(this, pickupDialog));
        // Pickup slots are requested with no parameters.
        HashMap<String, String> parms = new HashMap<>();
        MyApplication.instance.apiClient
                .request("pickup/time", 
                        parms, 
                        new PickupTimeCallback(this));
        View dialogView = ((LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(
                        R.layout.order_payment_ovo_dialog, 
                        null, false);
        ovoDialog = new BottomSheetDialog(requireActivity());
        ovoDialog.setContentView(dialogView);
        // Back and outside taps cannot dismiss the OVO sheet; ovoCallback closes it on success or
        // failure.
        ovoDialog.setCancelable(false);
        ovoDialog.setCanceledOnTouchOutside(false);
        TextView etPhone = dialogView.findViewById(R.id.etPhone);
        etPhone.setText(AppUtils.toLocalPhone(UserSession.instance.handphone));
        LinearLayout llForm = dialogView.findViewById(R.id.llForm);
        LinearLayout llLoading = dialogView.findViewById(R.id.llLoading);
        // Starts on the form with loading hidden; OvoDialogShowListener repeats this on every
        // show.
        llLoading.setVisibility(View.GONE);
        llForm.setVisibility(View.VISIBLE);
        ovoDialog.setOnShowListener(new OvoDialogShowListener(this, llForm, llLoading));
        MaterialButton btnPayOvo = dialogView.findViewById(R.id.btnPayOvo);
        btnPayOvo.setOnClickListener(new SubmitNumberClickListener(this, etPhone, llLoading, llForm));
        MaterialButton btnCancel = dialogView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new DismissClickListener(this));
        // The progress indicator stays until PaymentMethodCallback answers. methods is cleared so
        // a recreated view does not keep old entries.
        showProgress();
        HashMap<String, String> spc = new HashMap<>();
        methods.clear();
        MyApplication.instance.apiClient
                .request("payment/method", 
                        spc, 
                        new PaymentMethodCallback(this));
    }
}
