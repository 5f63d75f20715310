/*
 * Lists the user's saved addresses and lets them add, edit or delete entries. onCreate reads the
 * mode argument. onViewCreated builds an adapter over one shared ArrayList and starts the first
 * load, and loadAddresses refills that same list. Row buttons reach the fragment through
 * AddressListActionHandler, and a confirmed delete calls loadAddresses again, so every change
 * appears through a full reload.
 */
package app.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AddressAdapter;
import app.contacts.AppUtils;
import app.order.checkout.data.AddressListListener;
import app.shipment.model.Address;
import app.ui.BaseFragment;

import com.fenlator.logistic.modules.orders.AddressActivity;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

public class AddressListFragment extends BaseFragment {
    public ArrayList<Address> addresses;
    public AddressAdapter adapter;
    /**
     * Created in the constructor, before any view exists, so it is ready when onViewCreated builds
     * the adapter.
     */
    public final AddressAdapter.AddressActionListener actionListener;
    /**
     * Taken from the "mode" argument and stays 0 if there are no arguments or no such key. It is
     * passed to requestAddressList and forwarded to AddressActivity as order_type.
     */
    public int mode;

    public LinearLayout emptyLayout;

    public AddressListFragment() {
        this.actionListener = new AddressListActionHandler(this);
    }

    /** Row actions reach this fragment through this handler. */
    public static class AddressListActionHandler implements AddressAdapter.AddressActionListener {
        public final AddressListFragment fragment;

        public AddressListActionHandler(AddressListFragment fragment) {
            this.fragment = fragment;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        emptyLayout = view.findViewById(R.id.llEmpty);
        TextView textTitle = emptyLayout.findViewById(R.id.txtTitle);
        textTitle.setText(getString(R.string.address_list_empty));
        TextView textSubTitle = emptyLayout.findViewById(R.id.txtSubTitle);
        textSubTitle.setVisibility(View.GONE);

        MaterialButton buttonAdd = view.findViewById(R.id.btnAdd);
        buttonAdd.setOnClickListener(addClickListener);

        // The adapter gets this exact list object, so later clear and addAll calls on addresses
        // change what it shows once it is notified.
        addresses = new ArrayList<>();
        adapter = new AddressAdapter(addresses, actionListener);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), manager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The first load runs only here because it uses the list, adapter and empty layout that
        // are assigned above.
        loadAddresses();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_daftar_alamat_list_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mode = arguments.getInt("mode");
        }
    }

    /**
     * Reads mode when clicked, not when the listener is built, so it sends the value set in
     * onCreate, together with mode 18.
     */
    public final View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), AddressActivity.class);
            intent.putExtra("mode", 18);
            intent.putExtra("order_type", mode);
            requireActivity().startActivity(intent);
        }
    };

    public void loadAddresses() {
        showProgress();
        // Old rows are cleared and the adapter notified before the request, so stale entries
        // disappear while loading and the reply is not appended to them.
        addresses.clear();
        adapter.notifyDataSetChanged();
        AppUtils.requestAddressList(mode, new AddressListListener() {
            @Override
            public void onError(String message) {
                dismissProgress();
                adapter.notifyDataSetChanged();
                // Nothing was added after the clear, so this normally leaves the empty layout
                // visible alongside the error toast.
                emptyLayout.setVisibility(addresses.size() > 0 ? View.GONE : View.VISIBLE);
                ensureActivity();
                if (activity != null) activity.showToast(message);
            }

            @Override
            public void onSuccess(ArrayList<Address> addressList) {
                dismissProgress();
                addresses.addAll(addressList);
                emptyLayout.setVisibility(addresses.size() > 0 ? View.GONE : View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
