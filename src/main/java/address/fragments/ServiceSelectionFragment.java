/*
 * Works inside AddressActivity on its shared orderForm. When the view is created it reads the
 * sender and recipient addresses, turns their stored latitude and longitude into pickup and
 * destination coordinates and requests prices, which CourierListCallback adds to services and
 * shows through adapter. The Next button submits only once selection holds a service, posting the
 * recipient with that service's kind, courier code and insurance to order/recipient, with
 * SubmitRecipientCallback handling the reply. Those callbacks read and write the fragment's public
 * fields directly.
 */
package address.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.shipment.model.Address;
import app.shipment.model.Order;
import app.ui.BaseFragment;
import com.fenlator.logistic.library.MyApplication;
import com.fenlator.logistic.modules.orders.AddressActivity;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;
import app.tarif.adapter.TarifAdapter;
import app.tarif.model.Coordinates;
import app.tarif.model.TarifItem;
import app.tarif.network.CourierService;
import app.contacts.AppUtils;
import app.location.model.Area;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists courier services priced between the sender and recipient addresses, then submits the chosen
 * service with the recipient.
 */
public class ServiceSelectionFragment extends BaseFragment {

    /**
     * Set in onAttach only when the context is an AddressActivity and cleared in onDetach;
     * onViewCreated and submitRecipient dereference it without a check.
     */
    public AddressActivity addressActivity;
    /**
     * Built from the sender's and recipient's coordinates just before the price request.
     */
    public Coordinates pickup;
    public Coordinates destination;
    public ArrayList<TarifItem> services;
    public TarifAdapter adapter;
    /**
     * The chosen service; reset to null on each view creation, and the Next button refuses to
     * submit while it is null.
     */
    public CourierService selection;
    public LinearLayout descriptionBox;
    public TextView description;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof AddressActivity) {
            addressActivity = (AddressActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_pilihan_layanan, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        addressActivity = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // A fresh list and adapter per view, so a recreated view never shows old services; the
        // adapter holds this same list, which CourierListCallback appends to.
        services = new ArrayList<>();
        adapter = new TarifAdapter(services, adapterListener);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        descriptionBox = view.findViewById(R.id.llDescription);
        description = view.findViewById(R.id.txtDescription);

        final MaterialButton button = view.findViewById(R.id.btnNext);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selection == null) {
                    showToast(getString(R.string.silahkan_pilih_layanan_pengiriman));
                } else {
                    submitRecipient();
                }
            }
        });

        services.clear();

        selection = null;
        Order form = addressActivity.orderForm;

        final Address sender = form.senderAddress;
        final Address receiver = form.recipientAddress;

        // A missing sender or recipient stops here with a toast and no request, leaving the list
        // empty.
        if (sender == null) {
            showToast(getString(R.string.alamat_pengirim_empty));
        } else if (receiver == null) {
            showToast(getString(R.string.alamat_penerima_empty));
        } else {
            // Going through coordinate() turns an unpinned address into 0 rather than a parse
            // error; a non-numeric string would still throw NumberFormatException.
            final double senderLat = coordinate(sender.latitude);
            final double senderLng = coordinate(sender.longitude);

            final double receiverLat = coordinate(receiver.latitude);
            final double receiverLng = coordinate(receiver.longitude);

            pickup = new Coordinates(senderLat, senderLng);
            destination = new Coordinates(receiverLat, receiverLng);

            // Dismissed by CourierListCallback in both its result and error paths.
            showProgress();

            final Area primary = form.originLocation;
            final Area secondary = form.destinationLocation;

            float totalWeight = form.totalWeight;
            int itemValue = form.itemValue;

            AppUtils.requestPrice(primary, secondary, totalWeight, itemValue, pickup, destination, new CourierListCallback(this));

        }
    }

    /** An address saved without a pin has "" here, which AddressFormFragment also reads as 0. */
    static double coordinate(String value) {
        // For example "-6.2" gives -6.2 and "" gives 0; a null value fails on isEmpty.
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    /**
     * Reads the recipient and selection without null checks; the Next button calls this only when
     * selection is set.
     */
    private void submitRecipient() {

        try {
            Address recipient = addressActivity.orderForm.recipientAddress;

            // Latitude and longitude are sent as the stored strings, not the parsed doubles used
            // for pricing.
            final JSONObject recipientObject = new JSONObject();
            recipientObject.put("label", recipient.label);
            recipientObject.put("name", recipient.name);
            recipientObject.put("phone", recipient.phone);
            recipientObject.put("address", recipient.address);
            recipientObject.put("subdistrict_id", recipient.subdistrictId);
            recipientObject.put("latitude", recipient.latitude);
            recipientObject.put("longitude", recipient.longitude);
            recipientObject.put("save", recipient.save);

            final JSONObject params = new JSONObject();
            params.put("recipient", recipientObject);
            // Two decimals with a point whatever the device locale, e.g. 1.5 gives "1.50".
            params.put("weight", String.format(Locale.US,"%.2f", addressActivity.orderForm.totalWeight));
            params.put("kind", selection.kind);
            params.put("courier", selection.courierCode);
            params.put("value", addressActivity.orderForm.itemValue);
            params.put("category", addressActivity.orderForm.orderId);
            params.put("content", addressActivity.orderForm.courier);
            // Insurance is sent only when isInsured is set; otherwise 0.
            params.put("insurance", addressActivity.orderForm.isInsured ? selection.insurance : 0);
            params.put("notes", addressActivity.orderForm.notes);

            // Dismissed by SubmitRecipientCallback on either outcome.
            showProgress();

            MyApplication.instance.apiClient.request("order/recipient", params, new SubmitRecipientCallback(this));

        } catch (JSONException exception) {
            showToast(exception.getMessage());
        }
    }

    // listener handed to the service adapter
    public final TarifAdapter.TarifListener adapterListener = new TarifSelectionListener(this);

    /**
     * A static nested class reaches the fragment through an explicit field rather than an implicit
     * outer reference.
     */
    public static class TarifSelectionListener implements TarifAdapter.TarifListener {
        public final ServiceSelectionFragment fragment;

        public TarifSelectionListener(ServiceSelectionFragment fragment) {
            this.fragment = fragment;
        }
    }
}
