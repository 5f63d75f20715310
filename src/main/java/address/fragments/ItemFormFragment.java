/*
 * Collects the item details of an order: description, category, weight, notes, declared value and
 * insurance. onViewCreated binds the inputs, reads the insurance minimum and weight limit from
 * AppPreferences, and builds a bottom-sheet dialog listing ten categories. submitListener parses
 * and checks the inputs and requires sender and recipient addresses on the host's order form. It
 * then writes the values into that order and swaps in ServiceSelectionFragment. The host must be
 * an AddressActivity, because submit reads addressActivity without a null check.
 */
package address.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.AppUtils;
import app.order.address.adapter.SimpleListAdapter;
import app.shipment.model.Order;
import app.ui.AppPreferences;
import app.ui.BaseFragment;
import app.widget.model.MenuItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fenlator.logistic.modules.orders.AddressActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;
import java.util.Objects;

public class ItemFormFragment extends BaseFragment {
    public AddressActivity addressActivity;

    /**
     * Read from the order_type argument and left at 0 when there are no arguments; only 1 versus
     * any other value matters, for the button colour.
     */
    public int orderType;
    public BottomSheetDialog categoryDialog;
    public EditText categoryInput;
    public EditText detailInput;
    public EditText weightInput;
    public EditText notesInput;
    public EditText priceInput;
    public MaterialCheckBox insuranceCheckBox;
    /**
     * Reset to an empty string on each view creation; submit refuses to continue while it is
     * empty.
     */
    public String category;
    /**
     * Lowest declared value accepted when insurance is ticked; 500000 when the preference is
     * absent.
     */
    public int minInsurancePrice;
    /**
     * Upper weight limit checked on submit; 50 when the preference is absent.
     */
    public int maxWeight;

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
        return inflater.inflate(R.layout.order_form_barang, container, false);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        this.addressActivity = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        MaterialButton btnKategori = view.findViewById(R.id.btnListBarang);
        MaterialButton btnBayar = view.findViewById(R.id.btnNext);

        category = "";

        // Read before the checkbox text is set, because that text shows this amount formatted as
        // Rupiah.
        minInsurancePrice = AppPreferences.instance.getInt(
                AppUtils.asText("min_insurance_price"), 500000);

        categoryInput = view.findViewById(R.id.etKategoriBarang);
        detailInput = view.findViewById(R.id.etDetailBarang);
        weightInput = view.findViewById(R.id.etBerat);
        notesInput = view.findViewById(R.id.etNotes);
        priceInput = view.findViewById(R.id.etPaketPrice);
        insuranceCheckBox = view.findViewById(R.id.cbInsurance);
        insuranceCheckBox.setText(
                getString(R.string.insurance_option, AppUtils.formatRupiah(minInsurancePrice)));

        if (orderType == 1) {
            btnKategori.setBackgroundColor(
                    ContextCompat.getColor(
                            Objects.requireNonNull(getContext()),
                            R.color.secondaryABase
            ));
        } else {
            btnKategori.setBackgroundColor(
                    ContextCompat.getColor(
                            Objects.requireNonNull(getContext()),
                            R.color.secondaryBBase
                    ));
        }

        Activity hostActivity = Objects.requireNonNull(getActivity());
        // The sheet's layout is inflated with no parent, and its close button and list are found
        // in it rather than in the fragment's view.
        View daftarBarangView = ((LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_kategori_barang, null, false);
        // A new dialog is built each time the view is created, replacing the reference that the
        // close listener and the category field use.
        categoryDialog = new BottomSheetDialog(getActivity());
        categoryDialog.setContentView(daftarBarangView);

        Button closeBottomSheet = daftarBarangView.findViewById(R.id.btnCloseKategori);

        // Ten fixed categories, numbered 1 to 10 in the last constructor argument.
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem("Dokumen", 0, null, 1));
        items.add(new MenuItem("Elektronik", 0, null, 2));
        items.add(new MenuItem("Fashion", 0, null, 3));
        items.add(new MenuItem("Makanan Kering dan Minuman", 0, null, 4));
        items.add(new MenuItem("Alat Rumah Tangga", 0, null, 5));
        items.add(new MenuItem("Mainan dan Hobi", 0, null, 6));
        items.add(new MenuItem("Otomotif", 0, null, 7));
        items.add(new MenuItem("Perlengkapan Kantor", 0, null, 8));
        items.add(new MenuItem("Furniture", 0, null, 9));
        items.add(new MenuItem("Alat - Alat Kesehatan", 0, null, 10));

        SimpleListAdapter adapter = new SimpleListAdapter(items, new CategorySelectListener(this));
        RecyclerView rvLayoutList = daftarBarangView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvLayoutList.setLayoutManager(layoutManager);
        rvLayoutList.setAdapter(adapter);

        DividerItemDecoration decorator
                = new DividerItemDecoration(rvLayoutList.getContext(), layoutManager.getOrientation());
        rvLayoutList.addItemDecoration(decorator);

        closeBottomSheet.setOnClickListener(new DismissDialogListener(this));

        categoryInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryDialog.show();
            }
        });

        btnBayar.setOnClickListener(submitListener);

        // Read last in setup, but before any tap can reach submitListener, which compares the
        // weight against it.
        maxWeight = AppPreferences.instance.getInt(
                AppUtils.asText("max_weight"), 50);

    }

    public final View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String detail = detailInput.getText().toString();
            String notes = notesInput.getText().toString();
            String berat = weightInput.getText().toString();
            String paketPrice = priceInput.getText().toString();
            boolean isInsured = insuranceCheckBox.isChecked();

            // Both values are parsed before any check, so a price or weight text that does not
            // parse stops the handler here, before the detail and category checks are reached.
            int itemValue = 0;
            float weight = 0;
            // An empty price counts as 0. Any other text must parse as an int, and the weight text,
            // unless empty or only the decimal point, must parse as a float.
            if (!paketPrice.isEmpty()) {
                itemValue = Integer.parseInt(paketPrice);
            }

            if (!berat.isEmpty() && !berat.equals(".")) {
                weight = Float.parseFloat(berat);
            }

            // Checks run in a fixed order and stop at the first failure with one toast: detail,
            // category, insured value, weight above 0, weight within maxWeight, sender, then
            // recipient.
            if (detail.isEmpty()) {
                showToast(getString(R.string.detail_barang_empty));
                return;
            }

            if (category.isEmpty()) {
                showToast(getString(R.string.kategori_barang_empty));
                return;
            }

            if (isInsured) {
                // The value is checked only when insurance is ticked. For example, with the
                // default minimum 500000, a value of 400000 is refused while 500000 passes.
                if (itemValue < minInsurancePrice) {
                    showToast(
                            getString(R.string.harga_empty, AppUtils.formatRupiah(minInsurancePrice)));
                    return;
                }
            }

            // An empty or "." weight stays 0 and is refused here. With the default limit 50, a
            // weight of 2.5 or 50 passes and 50.5 fails the next check.
            if (weight <= 0) {
                showToast(getString(R.string.berat_barang_empty));
                return;
            }

            if (weight > maxWeight) {
                showToast(
                        getString(R.string.berat_maximum_error));
                return;
            }

            final Order order = addressActivity.orderForm;

            if (order.senderAddress == null) {
                showToast(getString(R.string.alamat_pengirim_empty));
                return;
            }

            // Both senderAddress and recipientAddress must be set on the order before it can
            // proceed.
            if (order.recipientAddress == null) {
                showToast(getString(R.string.alamat_penerima_empty));
                return;
            }

            // These writes happen only after every check has passed, so a refused submit leaves
            // the order unchanged.
            order.courier = detail;
            order.orderId = category;
            order.notes = notes;
            order.totalWeight = weight;
            order.itemValue = itemValue;
            order.isInsured = isInsured;

            // Switches the host to mode 10 and the service selection screen, after setting its
            // title and toolbar gradient.
            addressActivity.mode = 10;
            addressActivity.setActionBarTitle(addressActivity.getString(R.string.layanan_pengiriman));
            addressActivity.applyToolbarGradient();
            addressActivity.replaceFragmentWithTransition(R.id.flLayout, new ServiceSelectionFragment());
        }
    };
}
