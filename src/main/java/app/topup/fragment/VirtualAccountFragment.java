/*
 * Lists banks for a virtual-account top-up. When a bank is picked, it opens a dialog that shows a
 * loading state while a virtual account is requested for that bank. onViewCreated builds the bank
 * list and prepares the dialog once, with an empty guide list and a copy button. bankListener
 * reuses that dialog for each pick: it sets the title and sends the bank's code in the
 * "voucher/va" request, whose VirtualAccountCallback receives the dialog.
 */
package app.topup.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.topup.adapter.BankAdapter;
import app.topup.adapter.GuideAdapter;
import app.ui.BaseActivity;
import app.ui.BaseFragment;

import com.fenlator.logistic.library.MyApplication;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;
import java.util.HashMap;

import payment.model.PaymentOption;
import payment.ui.CopyAccountClickListener;
import payment.ui.VirtualAccountCallback;

public class VirtualAccountFragment extends BaseFragment {
    public payment.ui.VirtualAccountFragment dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.topup_virtual_account_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ArrayList<PaymentOption> banks = new ArrayList<>();
        // The list holds a single bank, so the RecyclerView shows one row.
        banks.add(new PaymentOption(R.mipmap.ic_bca, "BCA", "bca"));

        BankAdapter adapter = new BankAdapter(banks, bankListener);
        RecyclerView listView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        // The divider follows the layout manager's orientation, which for a LinearLayoutManager
        // built this way is vertical.
        listView.addItemDecoration(new DividerItemDecoration(listView.getContext(), layoutManager.getOrientation()));

        BaseActivity activity = (BaseActivity) getActivity();
        dialog = new payment.ui.VirtualAccountFragment(activity);
        View layout = dialog.inflateContent(R.layout.topup_va_dialog);

        // dialog.guides starts empty and is the same list the GuideAdapter stores, so steps added
        // to it later appear once the adapter is notified.
        dialog.guides = new ArrayList<>();
        dialog.adapter = new GuideAdapter(dialog.guides);
        RecyclerView guideList = layout.findViewById(R.id.recyclerView);
        guideList.setLayoutManager(new LinearLayoutManager(activity));
        guideList.setAdapter(dialog.adapter);

        MaterialButton copyButton = layout.findViewById(R.id.btnCopy);
        copyButton.setOnClickListener(new CopyAccountClickListener(dialog));
    }

    public final BankAdapter.BankSelectListener bankListener = new BankAdapter.BankSelectListener() {
        @Override
        public void onSelect(PaymentOption bank) {
            // Show the dialog in its loading state and request a virtual account for the bank
            dialog.show();
            // Hiding the content and showing the loading view on every pick resets a dialog that
            // is being reused from an earlier pick.
            dialog.contentLayout.setVisibility(View.GONE);
            dialog.loadingLayout.setVisibility(View.VISIBLE);
            dialog.titleView.setText(dialog.host.getString(R.string.topup_via, bank.methodName));

            HashMap<String, String> params = new HashMap<>();
            params.put("bank", bank.methodCode);
            MyApplication.instance.apiClient.request("voucher/va", params, new VirtualAccountCallback(dialog));
        }
    };
}
