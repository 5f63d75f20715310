/*
 * Handles a row's edit button by starting AddressActivity with the tapped row's Address attached
 * under the "alamat" key.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import app.profile.AddressListFragment.AddressListActionHandler;
import app.shipment.model.Address;

import com.fenlator.logistic.modules.orders.AddressActivity;

public class AddressEditClickListener implements View.OnClickListener {
    public final AddressAdapter adapter;
    public final Address address;
    public final int position;

    public AddressEditClickListener(AddressAdapter adapter, Address address, int position) {
        this.adapter = adapter;
        this.address = address;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AddressAdapter.AddressActionListener listener = adapter.listener;
        if (listener != null) {
            // This cast has the same rule as the delete listener: any other listener type throws
            // ClassCastException.
            AddressListActionHandler handler = (AddressListActionHandler) listener;
            Intent intent = new Intent(handler.fragment.getActivity(), AddressActivity.class);
            // The edit path sends mode 19, where the fragment's add button sends 18. order_type
            // carries the fragment's own mode, read from its arguments.
            intent.putExtra("mode", 19);
            intent.putExtra("order_type", handler.fragment.mode);
            intent.putExtra("alamat", address);
            handler.fragment.requireActivity().startActivity(intent);
        }
    }
}
