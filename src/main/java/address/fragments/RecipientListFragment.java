/*
 * Shows the sender from the fragment arguments above a list of recipient addresses, filled by an
 * address list request, and steers the host AddressActivity's order flow from what the user picks.
 * Picking a row stores the address and its area in orderForm, then opens the recipient form, or
 * step 6 for a subdistrictId of 0. The add button clears both and opens step 6. The order type
 * chooses the add button and row colours, and a pending hasAddresses flag produces a single
 * message.
 */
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.AppUtils;
import app.location.model.Area;
import app.order.address.adapter.AddressAdapter;
import app.shipment.model.Address;
import app.ui.BaseFragment;

import com.fenlator.logistic.modules.orders.AddressActivity;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;
import java.util.Objects;

public class RecipientListFragment extends BaseFragment {
    public AddressActivity addressActivity;
    public AddressAdapter adapter;
    public ArrayList<Address> recipients;
    /**
     * The adapter passes an action string and a position, but neither is read; only the chosen
     * address decides what happens.
     */
    public final AddressAdapter.OnAddressSelectedListener adapterListener =
            new AddressAdapter.OnAddressSelectedListener() {
        @Override
        public void onAddressSelected(String action, int position, Address address) {
            // The chosen address and an Area built from its subdistrictId are stored first. A
            // subdistrictId of 0 then goes to step 6 instead of the recipient form.
            addressActivity.orderForm.recipientAddress = address;
            addressActivity.orderForm.destinationLocation = new Area(address.subdistrictId);
            if (address.subdistrictId == 0) {
                addressActivity.showStep(6);
            } else {
                addressActivity.showRecipientForm();
            }
        }
    };

    /**
     * Read from the arguments in onCreate and dereferenced in onViewCreated without a check, so
     * the arguments must carry it under "pengirm".
     */
    public Address sender;
    /**
     * Stays 0 when absent from the arguments; only 1 selects the secondaryA colours, and any other
     * value selects the secondaryB ones.
     */
    public int orderType;
    /**
     * Both order fields are reset before step 6 opens, so no address or area from an earlier pick
     * is carried into it.
     */
    public final View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            addressActivity.orderForm.recipientAddress = null;
            addressActivity.orderForm.destinationLocation = null;
            addressActivity.showStep(6);
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an AddressActivity: onViewCreated and both listeners dereference
        // addressActivity without a null check.
        if (context instanceof AddressActivity) {
            addressActivity = (AddressActivity) context;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments at all, sender stays null and orderType stays 0.
        Bundle args = getArguments();
        if (args != null) {
            sender = args.getParcelable("pengirm");
            orderType = args.getInt("order_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.alamat_list_penerima_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both listeners read addressActivity when they fire, so after this reset a click arriving
        // while detached would find no host.
        addressActivity = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        MaterialButton button = view.findViewById(R.id.btnAdd);
        button.setOnClickListener(addClickListener);
        LinearLayout ilPengirim = view.findViewById(R.id.ilPengirim);
        ilPengirim.setBackgroundColor(ContextCompat.getColor(
                Objects.requireNonNull(getContext()), R.color.colorLight));
        TextView txtName = ilPengirim.findViewById(R.id.txtName);
        TextView txtAddress = ilPengirim.findViewById(R.id.txtAlamat);
        TextView txtLabel = ilPengirim.findViewById(R.id.txtLabel);
        TextView txtPhone = ilPengirim.findViewById(R.id.txtHandphone);
        txtName.setText(sender.name);
        txtAddress.setText(sender.address);
        txtLabel.setText(sender.label);
        txtPhone.setText(sender.phone);

        // A new list is made on every view creation and shared with the adapter, so a recreated
        // view starts empty instead of reusing earlier results.
        recipients = new ArrayList<>();
        adapter = new AddressAdapter(getContext(), recipients, adapterListener);
        // For example, orderType 1 gives the add button, the adapter's icon and its colour the
        // secondaryA variants, while 0 or 2 give the secondaryB ones.
        if (orderType == 1) {
            button.setBackgroundColor(ContextCompat.getColor(
                    Objects.requireNonNull(getContext()), R.color.secondaryABase));
            adapter.iconRes = R.drawable.ic_baseline_location_on_24_secondarya;
            adapter.colorRes = R.color.secondaryABase;
        } else {
            button.setBackgroundColor(ContextCompat.getColor(
                    Objects.requireNonNull(getContext()), R.color.secondaryBBase));
            adapter.iconRes = R.drawable.ic_baseline_location_on_24_secondaryb;
            adapter.colorRes = R.color.secondaryBBase;
        }
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(rvLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
                rvLayoutManager.getOrientation()));
        // Progress is shown and the list emptied before the request is made, so the list starts
        // empty whenever the request's results come back.
        showProgress();
        recipients.clear();
        AppUtils.requestAddressList(14,
                new ListResultListener(this));
        // The flag is cleared before the message is shown, so the message appears once each time
        // the host sets the flag, not on every view recreation.
        if (addressActivity.hasAddresses) {
            addressActivity.hasAddresses = false;
            showMessage(getString(R.string.order_sudah_ada));
        }
    }
}
