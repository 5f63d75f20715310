/*
 * Collects one address for an order (label, name, phone, street address, area and an optional map
 * pin) and submits it in the way chosen by the integer mode from its arguments. onCreate reads the
 * mode, the order type and a parcelled address. onViewCreated binds and styles the views per mode,
 * may swap that address for the sender or recipient address held in the host AddressActivity's
 * order form, and copies it into the inputs. While started, the fragment receives a picked
 * contact, pin coordinates and an area as sticky EventBus events and removes each one after use.
 * The submit listener validates the inputs, builds one JSON body and either sends it through the
 * shared API client or stores it in the order form.
 */
package address.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.contacts.AppUtils;
import app.model.Coordinates;
import app.model.KeyValue;
import app.shipment.model.Address;
import app.location.model.Area;
import app.ui.AppPreferences;
import app.ui.BaseActivity;
import app.ui.BaseFragment;
import app.ui.UserSession;
import core.storage.PrefsStore;

import com.normeren.android.contactpicker.ContactsPickerActivity;
import com.fenlator.logistic.library.MyApplication;
import com.fenlator.logistic.modules.orders.AddressActivity;
import com.fenlator.logistic.pages.MapPinActivity;
import com.fenlator.logistic.pages.searchlocation.SearchLocationActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.sicepatklik.sicepatpoint.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressFormFragment extends BaseFragment {

    /**
     * Picks the form variant. The code marks 5, 6 and 16 as the shipper, recipient and pickup
     * forms, while 18 and 19 post to address/add and address/update. NO_MODE matches no case, so
     * the view keeps its layout defaults and a valid submit sends nothing.
     */
    public int mode = NO_MODE;
    /**
     * Only compared with 13, and in the recipient form with 1. Value 13 selects the sender title,
     * the "origin" kind and search mode 13, and makes AddressSubmitCallback post IntValue 5 after
     * a save.
     */
    public int orderType;
    /**
     * True only when the prefilled address has subdistrictId 0. While true, the shipper and
     * recipient submits go to address/update first, and AddressSubmitCallback clears it before
     * continuing the flow.
     */
    public boolean isEditing;
    /**
     * Prefill source, read once at the end of onViewCreated. In shipper and recipient modes it is
     * the same object the order form holds, so the label and subdistrict fallbacks written into it
     * in shipper mode also change orderForm.senderAddress.
     */
    public Address savedAddress;

    /**
     * Pin coordinates. A value of 0,0 means no pin, so the map screen gets no start point and the
     * body carries zeros.
     */
    public double latitude;
    public double longitude;

    public EditText labelInput, nameInput, phoneInput, addressInput, locationInput;
    public TextView nameTitle, saveAddressText;
    public MaterialCheckBox pickupCheckBox;
    public SwitchMaterial saveSwitch;
    public MaterialButton nextButton;
    public LinearLayout labelLayout, pinButton;
    /**
     * 0 means no area has been chosen, and submit refuses it. Set from the prefill or from a
     * received Area event.
     */
    public int subdistrictId;
    /**
     * Mirrors the save switch. When true, an empty label blocks submit. Modes 18 and 19 force it
     * true and hide the switch.
     */
    public boolean saveAddress = false;
    public boolean isPickup = false;
    /**
     * Set only when the host is an AddressActivity, and cleared in onDetach. The contact picker,
     * the shipper and recipient branches and the Area receiver reach orderForm through it, so
     * those paths need the fragment attached to an AddressActivity.
     */
    public AddressActivity addressActivity;

    /**
     * Restyles only those TextViews, among the views AppUtils.collect returns, whose tag is the
     * string "label". Field labels are therefore matched by tag rather than by id.
     */
    public final void setLabelTextAppearance(View root, int style) {
        for (View view : AppUtils.collect(root)) {
            if (view instanceof TextView) {
                TextView text = (TextView)view;
                String tag = (String)text.getTag();
                if (tag != null && tag.equals("label")) {
                    text.setTextAppearance(getContext(), style);
                }
            }
        }
    }

    public static final int NO_MODE = 0;

    public AddressFormFragment() {

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof AddressActivity)
            addressActivity = (AddressActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mode stays NO_MODE, orderType stays 0 and savedAddress stays null.
        Bundle args = getArguments();
        if (args != null) {
            mode = args.getInt("mode");
            orderType = args.getInt("order_type");
            savedAddress = args.getParcelable("alamat");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alamat_form_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        addressActivity = null;
    }

    /**
     * Request code 1000 is the one the contact button uses. permissions and grantResults are
     * walked in step with index i, and the picker opens once READ_CONTACTS is granted, whatever
     * WRITE_CONTACTS returned. The picker is started from the host activity with request code 7,
     * as on the direct path.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1000: {
                int i = 0;
                for (String permission : permissions) {
                    if (permission.equals(Manifest.permission.READ_CONTACTS) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Intent contactPickerIntent = new Intent(addressActivity, ContactsPickerActivity.class);
                        addressActivity.startActivityForResult(contactPickerIntent, 7);
                    }
                    i += 1;
                }
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a sticky event posted while stopped
        // arrives on the next start. Each receiver therefore removes its event after use;
        // otherwise it would be replayed at every start.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The mode switch must run before the prefill block at the end, because the shipper and
     * recipient cases replace savedAddress with the order form's address.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        labelLayout = view.findViewById(R.id.llLabel);
        labelInput = view.findViewById(R.id.etNamaLabel);

        nameInput = view.findViewById(R.id.etNama);
        phoneInput = view.findViewById(R.id.etHandphone);
        addressInput = view.findViewById(R.id.etAlamat);

        locationInput = view.findViewById(R.id.etLokasi);
        nameTitle = view.findViewById(R.id.txtName);
        pickupCheckBox = view.findViewById(R.id.cbPickup);
        saveAddressText = view.findViewById(R.id.txtSimpanAlamat);
        nextButton = view.findViewById(R.id.btnNext);
        pinButton = view.findViewById(R.id.btnPin);

        nextButton.setOnClickListener(submitClickListener);
        pinButton.setOnClickListener(pinClickListener);
        locationInput.setOnClickListener(searchClickListener);

        // Field values outlive the view, so they are reset each time it is created, before the
        // listeners and the prefill set them again.
        saveAddress = false;
        isPickup = false;
        subdistrictId = 0;

        saveSwitch = view.findViewById(R.id.swButton);
        saveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AddressFormFragment.this.saveAddress = b;
                AddressFormFragment.this.labelLayout.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });

        // A checked-change listener only fires on an actual change, so the label row visibility is
        // also set directly. With saveAddress false, the row starts hidden.
        saveSwitch.setChecked(saveAddress);
        labelLayout.setVisibility(saveAddress ? View.VISIBLE : View.GONE);

        pickupCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AddressFormFragment.this.isPickup = b;
            }
        });

        final ImageView contactBtn = view.findViewById(R.id.btnContact);
        contactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both contacts permissions must be granted to open the picker here. If any is
                // missing, both are requested with code 1000 and onRequestPermissionsResult opens
                // it.
                String[] PERMISSIONS = { Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS };
                // Without a context the permissions are taken as granted
                boolean hasPermissions = true;
                Context context = AddressFormFragment.this.getContext();
                if (context != null) {
                    for (String PERMISSION : PERMISSIONS) {
                        int res = ContextCompat.checkSelfPermission(context, PERMISSION);
                        if (res != PackageManager.PERMISSION_GRANTED) {
                            hasPermissions = false;
                            break;
                        }
                    }
                }

                if (!hasPermissions) {
                    AddressFormFragment.this.requestPermissions(PERMISSIONS, 1000);
                } else {
                    // Started from the host activity, so the result for request code 7 goes to
                    // AddressActivity rather than to this fragment.
                    Intent contactPickerIntent = new Intent(addressActivity, ContactsPickerActivity.class);
                    addressActivity.startActivityForResult(contactPickerIntent, 7);
                }
            }
        });

        // Each case sets the title, the styles and the visible controls. The shipper and recipient
        // cases also choose the prefill source. Any other mode leaves the layout as inflated.
        switch (this.mode) {
            case 6: // recipient form
                nameTitle.setText(getString(R.string.nama_penerima));
                pickupCheckBox.setVisibility(View.GONE);
                saveAddressText.setText(getString(R.string.simpan_data_penerima));
                // orderType 1 takes the secondary A label, button and tint styles; any other order
                // type takes the B set.
                if (this.orderType == 1) {
                    setLabelTextAppearance(view, R.style.AppTheme_FormTextViewLabelSecondaryA);
                    AppUtils.styleButton(getContext(), nextButton, R.color.colorWhite, R.style.AppTheme_ButtonSecondA);
                    nextButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.secondaryABase)));
                }
                else {
                    setLabelTextAppearance(view, R.style.AppTheme_FormTextViewLabelSecondaryB);
                    AppUtils.styleButton(getContext(), nextButton, R.color.colorWhite, R.style.AppTheme_ButtonSecondB);
                    nextButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.secondaryBBase)));
                }
                // Recipient mode ignores the "alamat" argument and prefills from the order form's
                // recipientAddress instead.
                savedAddress = addressActivity.orderForm.recipientAddress;
                break;
            case 16: // pickup form
                setLabelTextAppearance(view, R.style.AppTheme_FormTextViewLabel);
                nameTitle.setText(getString(R.string.nama_dilokasi_pickup));
                pickupCheckBox.setVisibility(View.GONE);
                AppUtils.styleButton(getContext(), nextButton, R.color.colorWhite, R.style.AppTheme_ButtonPrimary);
                nextButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.primaryBase)));
                // The whole save row is hidden and saveAddress stays false, so the pickup form
                // never requires a label.
                final LinearLayout saveAddressLayout = view.findViewById(R.id.llSimpanAlamat);
                saveAddressLayout.setVisibility(View.GONE);
                break;
            case 5: // shipper form
                setLabelTextAppearance(view, R.style.AppTheme_FormTextViewLabel);
                nameTitle.setText(getString(R.string.nama_pengirim));
                pickupCheckBox.setVisibility(View.VISIBLE);
                saveAddressText.setText(getString(R.string.simpan_data_pengirman));
                AppUtils.styleButton(getContext(), nextButton, R.color.colorWhite, R.style.AppTheme_ButtonPrimary);
                nextButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.primaryBase)));
                // Session name and phone are only defaults. They are overwritten below when
                // senderAddress exists.
                nameInput.setText(UserSession.instance.name);
                phoneInput.setText(UserSession.instance.handphone);
                // Replaces the "alamat" argument. When senderAddress is null, the prefill block is
                // skipped and the session name and phone stay in the inputs.
                savedAddress = addressActivity.orderForm.senderAddress;
                if (savedAddress != null) {
                    // Falls back to the location label and subdistrict stored on the last valid
                    // sender submit. Example: an empty label and subdistrictId 0 take
                    // "lokasi_pengirim_label" and "pengirim_subdistrict_id".
                    if (savedAddress.locationLabel.isEmpty()) {
                        savedAddress.locationLabel = AppPreferences.instance.prefs.getString("lokasi_pengirim_label", "");
                    }
                    if (savedAddress.subdistrictId == 0) {
                        savedAddress.subdistrictId = AppPreferences.instance.prefs.getInt("pengirim_subdistrict_id", 0);
                    }
                }
                break;
            // The label row is always shown and saveAddress is forced true, so a label is
            // required. Mode 19 also locks the label input against edits.
            case 18:
            case 19:
                setLabelTextAppearance(view, R.style.AppTheme_FormTextViewLabel);
                // Example: orderType 13 shows nama_pengirim; any other value shows nama_penerima.
                nameTitle.setText(getString((this.orderType == 13) ? R.string.nama_pengirim : R.string.nama_penerima));
                pickupCheckBox.setVisibility(View.GONE);
                saveAddressText.setVisibility(View.GONE);
                saveSwitch.setVisibility(View.GONE);
                labelLayout.setVisibility(View.VISIBLE);
                AppUtils.styleButton(getContext(), nextButton, R.color.colorWhite, R.style.AppTheme_ButtonPrimary);
                nextButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.primaryBase)));
                nextButton.setText(getString(R.string.save));
                saveAddress = true;
                if (mode == 19) {
                    labelInput.setEnabled(false);
                }
                break;
        }

        // Example: a prefill with subdistrictId 0 sets isEditing true and leaves subdistrictId at
        // 0, so submit is refused until an Area event supplies one.
        isEditing = false;
        if (savedAddress != null) {
            labelInput.setText(savedAddress.label);
            nameInput.setText(savedAddress.name);
            addressInput.setText(savedAddress.address);
            phoneInput.setText(savedAddress.phone);
            locationInput.setText(savedAddress.locationLabel);
            subdistrictId = savedAddress.subdistrictId;
            pickupCheckBox.setChecked(savedAddress.isPickup);
            isEditing = savedAddress.subdistrictId == 0;

            Log.d("TAG", "Alamat --> " + savedAddress.latitude + ", " + savedAddress.longitude);
            // The coordinates are strings and are used only when neither is "0" or empty. Example:
            // "-6.2" and "106.8" are parsed into the fields and the pin button gets a check icon.
            // A "0" for either one leaves both fields as they were.
            if (!savedAddress.latitude.equals("0") && !savedAddress.longitude.equals("0") &&
                    !savedAddress.latitude.equals("") && !savedAddress.longitude.equals("")) {
                this.latitude = Double.parseDouble(savedAddress.latitude);
                this.longitude = Double.parseDouble(savedAddress.longitude);
                AppUtils.setLabelIcon(this.pinButton, R.drawable.ic_baseline_check_24);
            }
        }
    }

    /**
     * The current pin is sent only when it is not 0,0, so a fresh form opens the map without a
     * start point. The map is started on the host activity with request code 2.
     */
    public final View.OnClickListener pinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent mapPinIntent = new Intent(getActivity(), MapPinActivity.class);
            if (latitude != 0 || longitude != 0) {
                mapPinIntent.putExtra("latitude", latitude);
                mapPinIntent.putExtra("longitude", longitude);
            }
            requireActivity().startActivityForResult(mapPinIntent, 2);
        }
    };

    /**
     * The shipper form starts the search with request code 5 and no mode extra. Other forms use
     * request code 6, with mode 13 for the pickup form or for orderType 13, and 14 otherwise.
     * Example: a recipient form with orderType 1 sends mode 14. The host must be a BaseActivity
     * for the cast.
     */
    public final View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AddressFormFragment.this.mode == 5) {
                BaseActivity base = (BaseActivity)getActivity();
                Intent intent = new Intent(base, SearchLocationActivity.class);
                base.startActivityForResult(intent, 5);
            } else {
                BaseActivity base = (BaseActivity)getActivity();
                Intent intent = new Intent(base, SearchLocationActivity.class);
                intent.putExtra("mode", (mode == 16 || orderType == 13) ? 13 : 14);
                base.startActivityForResult(intent, 6);
            }
        }
    };

    /**
     * Checks run in this order: label (only when saving), name, phone, subdistrict, street
     * address. The first failure shows a toast and stops the submit.
     */
    public final View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            String label, name, address, phone, locationLabel;
            label = labelInput.getText().toString();
            name = nameInput.getText().toString();
            address = addressInput.getText().toString();
            phone = phoneInput.getText().toString();

            if (saveAddress && label.isEmpty()) {
                showToast(getString(R.string.error_label_empty));
                return;
            }

            if (name.isEmpty()) {
                String errMessage;
                // Modes 18 and 19 reuse the shipper's empty-name message; NO_MODE and unknown
                // modes get the generic one.
                switch (mode) {
                    case 5:
                        errMessage = getString(R.string.error_nama_pengirim_empty);
                        break;
                    case 6:
                        errMessage = getString(R.string.error_nama_penerima_empty);
                        break;
                    case 16:
                        errMessage = getString(R.string.error_nama_pickup_empty);
                        break;
                    case 18:
                    case 19:
                        errMessage = getString(R.string.error_nama_pengirim_empty);
                        break;
                    default:
                        errMessage = getString(R.string.error_nama_empty);
                }
                showToast(errMessage);
                return;
            }

            else if (phone.isEmpty()) {
                showToast(getString(R.string.error_handphone_order_empty));
                return;
            }

            else if (subdistrictId == 0) {
                showToast(getString(R.string.lokasi_asal_pengiriman_empty));
                return;
            }

            else if (address.isEmpty()) {
                showToast(getString(R.string.error_alamat_empty));
                return;
            }

            try {
                locationLabel = locationInput.getText().toString();
                // Every mode sends the same fields, and "save" and "kind" are added per mode
                // below. The same object is handed to the callbacks, which may resend it or turn
                // it into an Address.
                JSONObject postAddress = new JSONObject();
                postAddress.put("label", label);
                postAddress.put("name", name);
                postAddress.put("phone", phone);
                postAddress.put("address", address);
                postAddress.put("subdistrict_id", subdistrictId);
                postAddress.put("latitude", latitude);
                postAddress.put("longitude", longitude);
                postAddress.put("is_pickup", isPickup);
                postAddress.put("location_label", locationLabel);

                // Only the sender form keeps its area as the sender form's fallback.
                if (mode == 5) {
                // The wrapped editor is applied directly after each put
                PrefsStore.PrefsEditor labelEditor = AppPreferences.instance.prefs.edit();
                labelEditor.putString("lokasi_pengirim_label", locationLabel);
                labelEditor.delegate.apply();
                PrefsStore.PrefsEditor subdistrictEditor = AppPreferences.instance.prefs.edit();
                subdistrictEditor.putInt("pengirim_subdistrict_id", subdistrictId);
                subdistrictEditor.delegate.apply();
                }

                switch (mode) {
                    case 5: // shipper form
                        // A sender address with a nonzero id already exists, so "save" is sent as
                        // false whatever the switch says.
                        if (addressActivity.orderForm.senderAddress != null && addressActivity.orderForm.senderAddress.id != 0) {
                            postAddress.put("save", false);
                        }
                        else {
                            postAddress.put("save", saveAddress);
                        }

                        // While editing, the body first goes to address/update with kind "origin",
                        // and AddressSubmitCallback then repeats order/shipper. Otherwise
                        // order/shipper is called straight away with an AddressSelectCallback.
                        if (isEditing) {
                            postAddress.put("kind", "origin");
                            submitAddress(AddressFormFragment.this, postAddress, "address/update");
                        }
                        else {
                            showProgress();
                            MyApplication.instance.apiClient.request("order/shipper",
                                    postAddress,
                                    new AddressSelectCallback(AddressFormFragment.this, postAddress));
                        }
                        break;
                    case 6: // recipient form
                        // The recipient form sends the switch value as it stands, with no check
                        // for an existing id.
                        postAddress.put("save", saveAddress);
                        if (isEditing) {
                            postAddress.put("kind", "destination");
                            submitAddress(AddressFormFragment.this, postAddress, "address/update");
                        }
                        else {
                            Log.d("TAG", "Show Form barang");
                            Log.d("TAG", "destination_location: " + ((addressActivity.orderForm.destinationLocation == null) ? "null" : "found"));
                            // No request is made here. The body becomes the order form's
                            // recipientAddress, which recipient mode reads back as its prefill the
                            // next time the view is created.
                            addressActivity.orderForm.recipientAddress = new Address(postAddress);
                            addressActivity.showRecipientForm();
                        }
                        break;
                    case 16:
                        // The pickup body has no "save" or "kind" key and goes to order/pickup
                        // with an AddressSaveCallback.
                        showProgress();
                        MyApplication.instance.apiClient.request("order/pickup",
                                postAddress,
                                new AddressSaveCallback(AddressFormFragment.this, postAddress));
                        break;
                    case 18:
                    case 19:
                        // Example: mode 18 posts to address/add and mode 19 to address/update.
                        // isEditing is cleared so that AddressSubmitCallback takes its finishing
                        // branch on success.
                        String endPoint = (mode == 18) ? "address/add" : "address/update";
                        isEditing = false;
                        postAddress.put("kind", (orderType == 13) ? "origin" : "destination");
                        submitAddress(
                            AddressFormFragment.this,
                            postAddress,
                            endPoint
                        );
                        break;
                }
            }
            catch (JSONException ex) {
                // A failure while building the body is shown as its message, and nothing is sent.
                showToast(ex.getMessage());
            }
        }
    };

    /**
     * Shows progress before the request; AddressSubmitCallback dismisses it on both success and
     * error.
     */
    public static void submitAddress(AddressFormFragment fragment, JSONObject postAddress, String endPoint) {
        fragment.showProgress();
        MyApplication.instance.apiClient.request(
                endPoint,
                postAddress,
                new AddressSubmitCallback(fragment, postAddress));
    }

    /**
     * The contact's key fills the name input and its value fills the phone input.
     */
    @Subscribe(sticky = true)
    public void eventReceiver(KeyValue value) {
        phoneInput.setText(value.value);
        nameInput.setText(value.key);
        EventBus.getDefault().removeStickyEvent(value);
    }

    @Subscribe(sticky = true)
    public void eventReceiver(Coordinates coordinates) {
        this.latitude = coordinates.latitude;
        this.longitude = coordinates.longitude;
        EventBus.getDefault().removeStickyEvent(coordinates);
        AppUtils.setLabelIcon(this.pinButton, R.drawable.ic_baseline_check_24);
        Log.d("TAG", "MapPinEvent: " + this.latitude + ", " + this.longitude);
    }

    /**
     * Besides updating the inputs, shipper and recipient modes write the area into the order form,
     * creating an empty sender or recipient Address if none exists. The label is then present when
     * the view is rebuilt from that address. Other modes only change this fragment.
     */
    @Subscribe(sticky = true)
    public void eventReceiver(Area location) {
       locationInput.setText(location.label);
       subdistrictId = location.subdistrictId;
       switch (mode)   {
           case 5:
               if (addressActivity.orderForm.senderAddress == null) {
                   addressActivity.orderForm.senderAddress = new Address();
               }
               addressActivity.orderForm.senderAddress.locationLabel = location.label;
               addressActivity.orderForm.originLocation = location;
               break;
           case 6:
               if (addressActivity.orderForm.recipientAddress == null) {
                   addressActivity.orderForm.recipientAddress = new Address();
               }
               addressActivity.orderForm.recipientAddress.locationLabel = location.label;
               addressActivity.orderForm.destinationLocation = location;
               break;
       }
       EventBus.getDefault().removeStickyEvent(location);
    }
}
