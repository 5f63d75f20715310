package address.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.AppUtils;
import app.order.address.adapter.OrderDetailAdapter;
import app.ui.BaseFragment;
import app.ui.AppPreferences;

import com.fenlator.logistic.modules.orders.AddressActivity;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

/**
 * Summarises the order before payment: orderForm.subtotal, and orderForm.adjustment as an extra
 * amount on top of it.
 */
public class OrderAdjustmentFragment extends BaseFragment {
    public AddressActivity addressActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an AddressActivity; onViewCreated and the next button dereference
        // addressActivity without a null check.
        if (context instanceof AddressActivity) {
            addressActivity = (AddressActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.order_adjustment_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        addressActivity = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // For example, subtotal 150000 and adjustment 20000 give a total of 170000, shown as
        // the amount to pay.
        int total = addressActivity.orderForm.subtotal + addressActivity.orderForm.adjustment;
        // These defaults apply when a key was never stored: 0 for "voucher" and 20000 for
        // "min_deposit".
        int saldo = AppPreferences.instance.prefs.getInt("voucher", 0);
        int subtotal = addressActivity.orderForm.subtotal;
        int minSaldo = AppPreferences.instance.prefs.getInt("min_deposit", 20000);
        String rupiahMinSaldo = AppUtils.formatRupiah(minSaldo);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.adjustment_title, rupiahMinSaldo));
        LinearLayout llGaris = view.findViewById(R.id.llGaris);
        llGaris.setVisibility(View.GONE);
        TextView txtJudul = view.findViewById(R.id.txtJudul);
        txtJudul.setVisibility(View.GONE);
        TextView txtTotalOrder = view.findViewById(R.id.txtTotalOrder);
        // orderForm.items must be non-null; its size is the order count.
        txtTotalOrder.setText(getString(R.string.total_order_s, addressActivity.orderForm.items.size()));
        TextView txtSubtotal = view.findViewById(R.id.txtSubtotal);
        txtSubtotal.setText(AppUtils.formatRupiah(addressActivity.orderForm.subtotal));
        TextView txtTotalBayar = view.findViewById(R.id.txtTotalBayar);
        txtTotalBayar.setText(AppUtils.formatRupiah(total));

        OrderDetailAdapter adapter = new OrderDetailAdapter(addressActivity.orderForm.items);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager rvLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(rvLayoutManager);
        recyclerView.setAdapter(adapter);

        LinearLayout llPromo = view.findViewById(R.id.llPromo);
        llPromo.setVisibility(View.GONE);

        LinearLayout llVoucher = view.findViewById(R.id.llVoucher);
        TextView txtSaldoLDN = view.findViewById(R.id.txtSaldoLDN);
        LinearLayout llDescription = view.findViewById(R.id.llDescription);
        TextView txtDescription = view.findViewById(R.id.txtDescription);

        // An adjustment of exactly 0 hides the voucher and description rows, and any other value
        // shows them.
        if (addressActivity.orderForm.adjustment == 0) {
            llVoucher.setVisibility(View.GONE);
            llDescription.setVisibility(View.GONE);
        } else {
            llVoucher.setVisibility(View.VISIBLE);
            llDescription.setVisibility(View.VISIBLE);
            // With saldo 10000 and adjustment 20000 this reads as formatted 10000 followed by " (+"
            // formatted 20000 ")".
            txtSaldoLDN.setText(String.format("%s%s", AppUtils.formatRupiah(saldo),
                    " (+" + AppUtils.formatCurrency(addressActivity.orderForm.adjustment, "") + ")"));
            String description = getString(R.string.saldo_minimal_message,
                    rupiahMinSaldo,
                    AppUtils.formatRupiah(addressActivity.orderForm.adjustment));
            txtDescription.setText(description);
        }

        TextView txtTotalTransaksi = view.findViewById(R.id.txtTotalTransaksi);
        // This shows the subtotal without adjustment; txtTotalBayar shows subtotal plus adjustment.
        txtTotalTransaksi.setText(AppUtils.formatRupiah(subtotal));

        MaterialButton btnNext = view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // orderForm.subtotal is read at click time, not when the view was created, and
                // passed without adjustment.
                addressActivity.showPaymentMethod(addressActivity.orderForm.subtotal);
            }
        });
    }
}
