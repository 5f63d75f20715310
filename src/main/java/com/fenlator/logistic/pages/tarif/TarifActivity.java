/*
 * Calculates shipping rates: the user picks origin and destination areas through
 * SearchLocationActivity, may pin exact coordinates on MapPinActivity and enters a weight. The
 * calculate button then validates these and calls AppUtils.requestPrice, whose answer goes to
 * TarifActivityCallback. Results come back through onActivityResult by request code: 5 for the
 * origin search, 6 for the destination search, and 2 for a map pin, where pinTarget tells which
 * side the pin belongs to. The chosen areas, coordinates and weight limit are held in fields that
 * the click listeners read at tap time, and editing the weight hides the previous results.
 */
package com.fenlator.logistic.pages.tarif;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.AppUtils;
import app.location.model.Area;
import app.tarif.TarifActivityCallback;
import app.tarif.adapter.TarifAdapter;
import app.tarif.model.Coordinates;
import app.tarif.model.TarifItem;
import app.ui.AppPreferences;
import app.ui.BaseActivity;
import app.ui.UserSession;

import com.fenlator.logistic.modules.orders.AddressActivity;
import com.fenlator.logistic.pages.MapPinActivity;
import com.fenlator.logistic.pages.searchlocation.SearchLocationActivity;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

public class TarifActivity extends BaseActivity {

    public EditText originInput, destinationInput, weightInput;
    public RecyclerView resultList;
    public TarifAdapter adapter;
    public ArrayList<TarifItem> items;

    public LinearLayout originPinButton, destPinButton;

    /**
     * Pinned coordinates for each side; after onCreate both are non-null, starting at 0, 0.
     */
    public Coordinates originCoords, destCoords;

    /**
     * Areas chosen by search; the calculate button refuses to run while either is null.
     */
    public Area originLocation, destLocation;
    /**
     * pinTarget is 13 for origin and 14 for destination, set just before opening the map so
     * results on the single request code 2 can be routed; maxWeight is compared directly with the
     * typed weight.
     */
    public int pinTarget, maxWeight;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful search result replaces the origin area and its label, a result without a
        // location clears both, and a cancelled search leaves them unchanged.
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                Area location = data.getParcelableExtra("location");
                if (location != null) {
                    this.originLocation = location;
                    this.originInput.setText(location.label);
                } else {
                    this.originLocation = null;
                    this.originInput.setText("");
                }
            }
        } else if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                Area location = data.getParcelableExtra("location");
                if (location != null) {
                    this.destLocation = location;
                    this.destinationInput.setText(location.label);
                } else {
                    this.destLocation = null;
                    this.destinationInput.setText("");
                }
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            Area location = data.getParcelableExtra("location");
            if (location != null) {
                // Any target other than 13 counts as destination. Existing coordinates are updated
                // in place rather than replaced, and the pin button gets a check icon.
                if (this.pinTarget == 13) {
                    if (this.originCoords == null) {
                        this.originCoords = new Coordinates(location);
                    } else {
                        this.originCoords.latitude = location.latitude;
                        this.originCoords.longitude = location.longitude;
                    }
                    AppUtils.setLabelIcon(this.originPinButton, R.drawable.ic_baseline_check_24);
                } else {
                    Log.d("TAG", "dest");
                    if (this.destCoords == null) {
                        this.destCoords = new Coordinates(location);
                    } else {
                        this.destCoords.latitude = location.latitude;
                        this.destCoords.longitude = location.longitude;
                    }
                    AppUtils.setLabelIcon(this.destPinButton, R.drawable.ic_baseline_check_24);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tarif_fragment);
        setActionBarTitle(getString(R.string.hitung_tarif));
        enableBackButton();
        applyActionBarGradient();

        this.originCoords = null;
        this.destCoords = null;
        this.originLocation = null;
        this.destLocation = null;

        // The limit is read from app preferences, 50 when none is stored.
        this.maxWeight = AppPreferences.instance.getInt(AppUtils.asText("max_weight"), 50);

        this.originInput = findViewById(R.id.etOrigin);
        this.destinationInput = findViewById(R.id.etDestination);
        this.weightInput = findViewById(R.id.etTotalBerat);
        this.items = new ArrayList<>();
        // The adapter shares the items list, so the list has to be filled in place for rows to
        // appear.
        this.adapter = new TarifAdapter(this.items, null);

        this.resultList = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        this.resultList.setLayoutManager(linearLayoutManager);
        this.resultList.setAdapter(this.adapter);

        // Each pin button is a layout containing a txtLabel text view, set here to that side's
        // label.
        String originLabel = getString(R.string.pin_asal_pengiriman);
        this.originPinButton = findViewById(R.id.btnPinOrigin);
        TextView txtOriginLabel = this.originPinButton.findViewById(R.id.txtLabel);
        txtOriginLabel.setText(originLabel);
        this.originPinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG", "Origin Clicked");
                // Recorded before launching so that onActivityResult for request code 2 knows the
                // pin is for the origin.
                pinTarget = 13;
                if (originCoords != null) {
                    Intent intent = new Intent(TarifActivity.this, MapPinActivity.class);
                    // Passing the last pin lets the map start from it. Without a pin, 0, 0 is
                    // sent, which the map reads as no pin.
                    intent.putExtra("latitude", originCoords.latitude);
                    intent.putExtra("longitude", originCoords.longitude);
                    startActivityForResult(intent, 2);
                } else {
                    startActivityForResult(new Intent(TarifActivity.this, MapPinActivity.class), 2);
                }
            }
        });

        String destLabel = getString(R.string.pin_tujuan_pengiriman);
        this.destPinButton = findViewById(R.id.btnPinDest);
        TextView txtDestLabel = this.destPinButton.findViewById(R.id.txtLabel);
        txtDestLabel.setText(destLabel);
        this.destPinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG", "Dest Clicked");
                // Same as the origin button, with 14 marking the destination.
                pinTarget = 14;
                if (destCoords != null) {
                    Intent intent = new Intent(TarifActivity.this, MapPinActivity.class);
                    intent.putExtra("latitude", destCoords.latitude);
                    intent.putExtra("longitude", destCoords.longitude);
                    startActivityForResult(intent, 2);
                } else {
                    Log.d("TAG", "dest with gps");
                    startActivityForResult(new Intent(TarifActivity.this, MapPinActivity.class), 2);
                }
            }
        });

        // The share and action buttons share one listener, which opens the address screen.
        MaterialButton btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this.addressListener);
        MaterialButton btnAction = findViewById(R.id.btnAction);
        btnAction.setOnClickListener(this.addressListener);
        MaterialButton btnHitung = findViewById(R.id.btnHitung);
        btnHitung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String weightText = weightInput.getText().toString();
                // An empty field, or one holding only the decimal point, counts as 0, which the
                // weight check below rejects.
                float totalWeight = weightText.isEmpty() || weightText.equals(".") ? 0 : Float.parseFloat(weightText);
                // Checks run in order, so only the first problem is shown: origin, then
                // destination, then weight above 0 and at most maxWeight. With maxWeight 50, "50"
                // passes while "50.5" and "0" are rejected.
                if (originLocation == null) {
                    showToast(getString(R.string.lokasi_asal_pengiriman_empty));
                } else if (destLocation == null) {
                    showToast(getString(R.string.lokasi_tujuan_pengiriman_empty));
                } else if (totalWeight <= 0) {
                    showToast(getString(R.string.berat_barang_empty));
                } else if (totalWeight > maxWeight) {
                    showToast(getString(R.string.berat_maximum_error));
                } else {
                    // Progress is shown before the request; TarifActivityCallback receives the
                    // outcome.
                    showProgress();
                    AppUtils.requestPrice(
                            originLocation,
                            destLocation,
                            totalWeight,
                            0,
                            originCoords,
                            destCoords,
                            new TarifActivityCallback(TarifActivity.this)
                    );
                }
            }
        });

        // Tapping either field opens the search screen: origin with request code 5 and no mode,
        // destination with 6 and mode 14.
        this.originInput.setOnClickListener(this.searchOriginListener);
        this.destinationInput.setOnClickListener(this.searchDestListener);
        this.weightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the weight hides the previous rates, so old prices are not shown
                // beside a new weight; the preset "1" below also triggers this.
                resultList.setVisibility(View.GONE);
            }
        });

        // Preset weight, and pin coordinates of 0, 0 until the user pins a side, as an address
        // saved without a pin sends. The locations stay null until the user picks them.
        this.weightInput.setText("1");
        this.originCoords = new Coordinates(0, 0);
        this.destCoords = new Coordinates(0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public final View.OnClickListener searchOriginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No mode extra is sent, so SearchLocationActivity falls back to mode 13, origin.
            startActivityForResult(new Intent(TarifActivity.this, SearchLocationActivity.class), 5);
        }
    };

    public final View.OnClickListener searchDestListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Mode 14 makes the search ask for destination areas.
            startActivityForResult(new Intent(TarifActivity.this, SearchLocationActivity.class).putExtra("mode", 14), 6);
        }
    };

    public final View.OnClickListener addressListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Guests get no response from these buttons; logged-in users open AddressActivity with
            // fixed mode, type and order type extras under request code 3.
            if (UserSession.instance.loggedIn) {
                Intent intent = new Intent(TarifActivity.this, AddressActivity.class);
                intent.putExtra("mode", 3);
                intent.putExtra("type", 5);
                intent.putExtra("order_type", 1);
                startActivityForResult(intent, 3);
            }
        }
    };
}
