/*
 * Shows the sender's address card above the list of recipient entries held in the host's order
 * form, coloured by order type. The add button asks the host to show the order list, and the
 * payment button asks it to show the summary. Everything reads from addressActivity.orderForm. The
 * fragment must therefore be attached to an AddressActivity whose order already has a sender
 * address before its view is created.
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

import app.order.address.adapter.RecipientAddressAdapter;
import app.shipment.model.Address;
import app.ui.BaseFragment;
import com.fenlator.logistic.modules.orders.AddressActivity;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.util.Objects;

public class RecipientFragment extends BaseFragment {

    /**
     * Set only for an AddressActivity host and cleared on detach; the click listeners use it
     * without a null check, so they rely on the fragment still being attached.
     */
    public AddressActivity addressActivity;
    /**
     * Read from the order_type argument and defaults to 0 when there are no arguments; 1 selects
     * the A colour set and any other value selects the B set.
     */
    public int orderType;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof AddressActivity) {
            this.addressActivity = (AddressActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            orderType = bundle.getInt("order_type");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alamat_penerima_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.addressActivity = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        MaterialButton btnAdd = view.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(addClickListener);

        // The card's child ids are shared with other cards, so its fields are looked up inside it
        // rather than in the whole view.
        LinearLayout pengirimCard = view.findViewById(R.id.ilPengirim);
        pengirimCard.setBackgroundColor(
                ContextCompat.getColor(
                    Objects.requireNonNull(getContext()),
                        R.color.colorLight
        ));
        TextView name = pengirimCard.findViewById(R.id.txtName);
        TextView alamat = pengirimCard.findViewById(R.id.txtAlamat);
        TextView label = pengirimCard.findViewById(R.id.txtLabel);
        TextView phone = pengirimCard.findViewById(R.id.txtHandphone);

        // senderAddress must already be set on the order, and its label must be non-null for the
        // isEmpty check below.
        Address pengirim = addressActivity.orderForm.senderAddress;
        name.setText(pengirim.name);
        alamat.setText(pengirim.address);
        label.setText(pengirim.label);
        phone.setText(pengirim.phone);
        // An empty label hides its view; the view is rebuilt on each creation, so nothing needs to
        // show the label again.
        if (pengirim.label.isEmpty()) {
            label.setVisibility(View.GONE);
        }

        // Built before the colour choice so that the icon and colour can be set on it below,
        // before it is attached to the list.
        RecipientAddressAdapter adapter = new RecipientAddressAdapter(getContext(), addressActivity.orderForm.items, null);

        // Both branches set the same three things from one set: button colour, row icon and row
        // colour. For example, orderType 2 gets the secondaryB set.
        if (orderType == 1) {
            btnAdd.setBackgroundColor(
                    ContextCompat.getColor(
                            Objects.requireNonNull(getContext()),
                            R.color.secondaryABase));
            adapter.iconResId = R.drawable.ic_baseline_location_on_24_secondarya;
            adapter.colorResId = R.color.secondaryABase;
        } else {
            btnAdd.setBackgroundColor(
                    ContextCompat.getColor(
                            Objects.requireNonNull(getContext()),
                            R.color.secondaryBBase));
            adapter.iconResId = R.drawable.ic_baseline_location_on_24_secondaryb;
            adapter.colorResId = R.color.secondaryBBase;
        }

        RecyclerView rcAddress = view.findViewById(R.id.recyclerView);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        rcAddress.setLayoutManager(lm);
        rcAddress.setAdapter(adapter);

        DividerItemDecoration decorator
                = new DividerItemDecoration(rcAddress.getContext(), lm.getOrientation());
        rcAddress.addItemDecoration(decorator);

        // Moves on through the host's showSummary; nothing on this screen checks the recipient
        // list first.
        MaterialButton btnPayment = view.findViewById(R.id.btnPembayaran);
        btnPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressActivity.showSummary();
            }
        });
    }

    /**
     * Kept as a field so onViewCreated can attach it to the add button; it hands over to the
     * host's order list.
     */
    public final View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addressActivity.showOrderList();
        }
    };
}
