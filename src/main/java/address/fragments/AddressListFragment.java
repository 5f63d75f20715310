/*
 * Lists addresses from which the order's sender is picked, and lets the user start a new one
 * instead. onViewCreated binds an empty list to an AddressAdapter, shows progress and calls
 * AppUtils.requestAddressList with 13 and an AddressListCallback for this fragment. Both picking
 * and adding write the host AddressActivity's order form and then call showStep(5).
 */
package address.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.AppUtils;
import app.order.address.adapter.AddressAdapter;
import app.shipment.model.Address;
import app.shipment.model.Order;
import app.location.model.Area;
import app.ui.BaseFragment;

import com.fenlator.logistic.modules.orders.AddressActivity;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

public class AddressListFragment extends BaseFragment {

    /**
     * Given to the adapter by reference, so the adapter shows whatever this list holds when it
     * binds.
     */
    public ArrayList<Address> addresses;
    public AddressAdapter adapter;
    /**
     * Set only when the host is an AddressActivity, and cleared on detach. Both listeners reach
     * orderForm through it, so they need the fragment attached to an AddressActivity.
     */
    public AddressActivity addressActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof AddressActivity) {
            addressActivity = (AddressActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alamat_list_pengirim_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        addressActivity = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        MaterialButton addButton = view.findViewById(R.id.btnAdd);
        addButton.setOnClickListener(addClickListener);

        addresses = new ArrayList<>();
        adapter = new AddressAdapter(getContext(), addresses, addressSelectListener);

        RecyclerView rv = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        rv.addItemDecoration(new DividerItemDecoration(rv.getContext(), layoutManager.getOrientation()));

        showProgress();
        addresses.clear();
        AppUtils.requestAddressList(13, new AddressListCallback(AddressListFragment.this));
    }

    public final AddressAdapter.OnAddressSelectedListener addressSelectListener = new AddressAdapter.OnAddressSelectedListener() {
        @Override
        public void onAddressSelected(String tag, int position, Address address) {
            Order pickupForm = addressActivity.orderForm;
            // The chosen address keeps its id. A nonzero id later makes the shipper form send
            // "save" as false. Only the subdistrict id is carried into originLocation.
            pickupForm.senderAddress = address;
            pickupForm.originLocation = new Area(address.subdistrictId);
            addressActivity.showStep(5);
        }
    };

    public final View.OnClickListener addClickListener = new View.OnClickListener() {
       // Clearing both fields means a shipper-mode AddressFormFragment finds no senderAddress. It
       // keeps the session name and phone and has no area until one is picked.
       @Override
       public void onClick(View view) {
           Order pickupForm = addressActivity.orderForm;
           pickupForm.senderAddress = null;
           pickupForm.originLocation = null;
           addressActivity.showStep(5);
       }
    };
}
