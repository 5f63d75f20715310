/*
 * Lets the user type or pick a top-up amount, checks it against a minimum and a maximum read from
 * preferences, and opens a payment confirmation dialog for it. onViewCreated builds the preset
 * grid and wires the views of a PaymentFragment dialog to their listeners. It then starts loading
 * payment methods, and the callback fills dialog.methods. The text watcher and the preset listener
 * set the submit button's enabled state from the input. The submit handler checks the range again
 * before it stores the amount in the dialog and shows it.
 */
package app.topup.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.AppUtils;
import app.topup.adapter.NominalAdapter;
import app.ui.AppPreferences;
import app.ui.BaseActivity;
import app.ui.BaseFragment;
import app.ui.UserSession;
import app.order.address.adapter.PaymentMethodAdapter;

import com.fenlator.logistic.components.InnerGridView;
import com.fenlator.logistic.library.MyApplication;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;
import java.util.HashMap;

import payment.model.Nominal;
import payment.ui.ConfirmPaymentListener;
import payment.ui.CustomNumberClickListener;
import payment.ui.DismissClickListener;
import payment.ui.PaymentFragment;
import payment.ui.PaymentMethodSelectListener;
import payment.ui.ShowFormListener;
import payment.ui.ShowMethodListListener;
import payment.ui.CancelAccountListener;

public class TopupVoucherFragment extends BaseFragment {
    public MaterialButton submitButton;

    /**
     * Inclusive bounds, in the same units as the typed amount. They are loaded in onViewCreated
     * before the text watcher is attached.
     */
    public int minTopup;
    public int maxTopup;

    public EditText nominalInput;
    public PaymentFragment dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.topup_voucher_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each preset pairs the amount written into the input field with a display label. Only the
        // amount is validated; the label is only shown.
        ArrayList<Nominal> nominals = new ArrayList<>();
        nominals.add(new Nominal(50000, "Rp 50,000,-"));
        nominals.add(new Nominal(100000, "Rp 100,000,-"));
        nominals.add(new Nominal(200000, "Rp 200,000,-"));
        nominals.add(new Nominal(500000, "Rp 500,000,-"));

        NominalAdapter adapter = new NominalAdapter(getContext(), nominals);
        InnerGridView nominalsList = view.findViewById(R.id.gvNominal);
        adapter.listener = nominalListener;
        nominalsList.setAdapter(adapter);

        submitButton = view.findViewById(R.id.btnAction);
        submitButton.setOnClickListener(submitClickListener);
        // The button starts styled as disabled and turned off, until the watcher or a preset pick
        // enables it.
        AppUtils.styleButton(getContext(), submitButton, R.color.colorBase, R.style.AppTheme_ButtonDisabled);
        submitButton.setEnabled(false);

        BaseActivity activity = (BaseActivity) getActivity();
        // The dialog is created once per view and reused for each submit. The layout inflated into
        // it supplies the views that are assigned to its public fields below.
        dialog = new PaymentFragment(activity);
        dialog.titleView.setText(activity.getString(R.string.konfirmasi_transaksi));
        View layout = dialog.inflateContent(R.layout.topup_konfirmasi_transaksi);

        TextView messageView = layout.findViewById(R.id.textView1);
        MaterialButton editButton = layout.findViewById(R.id.btnEdit);
        MaterialButton cancelButton = layout.findViewById(R.id.btnCancel);
        MaterialButton nextButton = layout.findViewById(R.id.btnNext);

        dialog.methodsContainer = layout.findViewById(R.id.llMethod);
        dialog.formLayout = layout.findViewById(R.id.llConfirm);
        dialog.methodNameText = layout.findViewById(R.id.txtSelected);
        dialog.amountText = layout.findViewById(R.id.txtNominal);
        dialog.methodIcon = layout.findViewById(R.id.imgSelected);

        messageView.setText(activity.getString(R.string.anda_akan_melakukan_topup));
        editButton.setOnClickListener(new ShowMethodListListener(dialog));
        cancelButton.setOnClickListener(new DismissClickListener(dialog));
        nextButton.setOnClickListener(new ConfirmPaymentListener(dialog));

        dialog.methodListLayout = layout.findViewById(R.id.llMethodList);
        dialog.methodListLayout.setVisibility(View.GONE);
        // dialog.methods is passed to this adapter here. PaymentMethodCallback later clears and
        // refills that same list and then calls notifyDataSetChanged on this adapter.
        dialog.methodAdapter = new PaymentMethodAdapter(dialog.methods, new PaymentMethodSelectListener(dialog));
        dialog.methodAdapter.selectedIconRes = R.drawable.ic_baseline_radio_on_green;
        RecyclerView methodList = layout.findViewById(R.id.recyclerView);
        methodList.setLayoutManager(new LinearLayoutManager(activity));
        methodList.setAdapter(dialog.methodAdapter);

        Button methodSelectButton = layout.findViewById(R.id.btnPilih);
        methodSelectButton.setOnClickListener(new ShowFormListener(dialog));
        dialog.accountLayout = layout.findViewById(R.id.llOvo);
        dialog.accountLayout.setVisibility(View.GONE);
        dialog.accountInput = layout.findViewById(R.id.etPhone);
        Button cancelMethodButton = layout.findViewById(R.id.btnCancelOvo);
        cancelMethodButton.setOnClickListener(new CancelAccountListener(dialog));
        Button nextMethodButton = layout.findViewById(R.id.btnNextOvo);
        nextMethodButton.setOnClickListener(new CustomNumberClickListener(dialog));
        dialog.listener = dialogListener;
        // The session's phone number is converted with toLocalPhone and stored as the dialog's
        // account.
        dialog.account = AppUtils.toLocalPhone(UserSession.instance.handphone);

        // 20000 and 2000000 are passed as the defaults for the two limits, and each key goes
        // through AppUtils.asText first.
        minTopup = AppPreferences.instance.getInt(AppUtils.asText("min_topup"), 20000);
        maxTopup = AppPreferences.instance.getInt(AppUtils.asText("max_topup"), 2000000);

        nominalInput = view.findViewById(R.id.etNominal);
        nominalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input = editable.toString();

                // An empty field counts as 0, so with the default minimum of 20000, clearing the
                // input disables the button.
                int nominal = 0;
                if (!input.isEmpty()) {
                    nominal = Integer.parseInt(input);
                }

                // Example with the defaults: 20000 and 2000000 both enable the button, while 19999
                // and 2000001 disable it.
                if (nominal >= minTopup && nominal <= maxTopup) {
                    AppUtils.styleButton(getContext(), submitButton, R.color.colorPrimary, R.style.AppTheme_ButtonPrimaryBase);
                    submitButton.setEnabled(true);
                } else {
                    AppUtils.styleButton(getContext(), submitButton, R.color.colorBase, R.style.AppTheme_ButtonDisabled);
                    submitButton.setEnabled(false);
                }
            }
        });

        TextView note = view.findViewById(R.id.txtHelp);
        // The help text shows both limits, formatted by formatRupiah, and they are the same values
        // the watcher and the submit handler test against.
        note.setText(getString(R.string.min_max_topup, AppUtils.formatRupiah(minTopup), AppUtils.formatRupiah(maxTopup)));

        // Must run after dialog.methodAdapter is set, because the callback refreshes it. The
        // progress started here is dismissed on every callback path.
        showProgress();
        HashMap<String, String> params = new HashMap<>();
        // An empty parameter map is sent, and PaymentMethodCallback gets this fragment so it can
        // reach the dialog and its adapter.
        MyApplication.instance.apiClient.request("payment/method", params, new PaymentMethodCallback(this));
    }

    /**
     * Checks the range again when the button is tapped, so the dialog opens only with an in-range
     * amount, even when a preset pick enabled the button.
     */
    public final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String input = nominalInput.getText().toString();

            int nominal = 0;
            if (!input.isEmpty()) {
                nominal = Integer.parseInt(input);
            }

            if (nominal < minTopup || nominal > maxTopup) {
                showToast(getString(R.string.min_max_invalid, AppUtils.formatRupiah(minTopup), AppUtils.formatRupiah(maxTopup)));
                return;
            }

            dialog.amount = nominal;
            dialog.show();
        }
    };

    /**
     * Set as the dialog's listener in onViewCreated, and it keeps a reference back to this
     * fragment.
     */
    public final PaymentFragment.PaymentListener dialogListener = new PaymentResultListener(this);

    public static class PaymentResultListener implements PaymentFragment.PaymentListener {
        public final TopupVoucherFragment fragment;

        public PaymentResultListener(TopupVoucherFragment fragment) {
            this.fragment = fragment;
        }
    }

    public final NominalAdapter.NominalSelectListener nominalListener = new NominalAdapter.NominalSelectListener() {
        @Override
        public void onSelect(Nominal item) {
            // Picking a preset amount fills the input and enables the submit button
            nominalInput.setText(String.valueOf(item.amount));
            // setText above has already run the text watcher. These lines then enable the button
            // whatever the watcher decided, and submitClickListener still checks the range on tap.
            AppUtils.styleButton(getContext(), submitButton, R.color.colorPrimary, R.style.AppTheme_ButtonPrimaryBase);
            submitButton.setEnabled(true);
        }
    };
}
