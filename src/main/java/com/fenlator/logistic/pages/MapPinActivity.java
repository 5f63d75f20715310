package com.fenlator.logistic.pages;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.ui.BaseActivity;
import app.ui.LocationDeniedDialog;
import app.ui.LocationRationaleDialog;
import app.pages.LocationCompleteListener;
import app.location.model.Location2;
import c.g.a.b.g.e.f_2;
import c.g.a.b.g.e.i;
import c.g.a.b.i.b_2;
import c.g.a.b.i.k;
import c.g.a.b.i.l;
import c.g.a.b.i.m;
import c.g.a.b.i.n;
import c.g.a.b.i.o;
import c.g.a.b.i.p;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MapPinActivity extends BaseActivity implements c.g.a.b.i.b_2.b_3, c.g.a.b.i.b_2.c_2, c.g.a.b.i.b_2.a_2, c.g.a.b.i.d_2, b.h.b.a_2.b_2 {

    public static final int permissionRequestCode = 0;
    public final LatLng defaultLatLng = new LatLng(-6.175253729952394, 106.82715279679365);

    public c.g.a.b.h.a_2 locationProvider;
    public c.g.a.b.i.b_2 map;
    public c.g.a.b.i.i.b_2 marker;
    public TextView addressText;
    public TextView nameText;
    public Location lastLocation;
    public LatLng initialLatLng;
    public boolean permissionDenied = false;

    public native String getPlacesKey();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_pin_activity);

        showHomeButton();

        setActionBarTitle(getString(R.string.pilih_pinpoint));

        addressText = findViewById(R.id.txtAlamat);
        nameText = findViewById(R.id.txtName);

        initialLatLng = null;

        Bundle extras = this.getIntent().getExtras();
        if (extras!=null) {
            double latitude = extras.getDouble("latitude");
            double longitude = extras.getDouble("longitude");
            if (latitude!=0 && longitude!=0) {
                initialLatLng = new LatLng(latitude, longitude);
            }
        }

        locationProvider = new c.g.a.b.h.a_2(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().H(R.id.map);

        // Request the map: deliver it now if the map view is already created, otherwise queue this callback
        c.g.a.b.c.a_2.e("getMapAsync must be called on the main thread.");
        c.g.a.b.c.a_2.j(this, "callback must not be null.");
        m mapDelegateHolder = mapFragment.b;
        c.g.a.b.e.c_2 createdDelegate = mapDelegateHolder.a;
        if (createdDelegate != null) {
            l mapViewDelegate = (l) createdDelegate;
            try {
                mapViewDelegate.b.m(new k(this));
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        } else {
            mapDelegateHolder.h.add(this);
        }

        MaterialButton saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (marker==null) return;
                LatLng coordinate;
                try {
                    coordinate = marker.a.c();
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                Log.d("TAG", "Location: "+coordinate.b+", "+coordinate.c_4);
                Location2 loc = new Location2(coordinate.b, coordinate.c_4);
                Intent intent = new Intent();
                intent.putExtra("location", loc);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getPlacesKey(), Locale.US);
        }

        List<Place.Field> placeFields = Arrays.asList(
                Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS
        );

        MaterialButton searchButton = findViewById(R.id.btnCari);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, placeFields).build(MapPinActivity.this);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                LatLng latLng = place.getLatLng();
                if (latLng!=null) {
                    marker.a(latLng);
                    LatLng markerPosition;
                    try {
                        markerPosition = marker.a.c();
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    map.a(c.g.a.b.c.a_2.F(markerPosition, 18.0F));
                    addressText.setText(place.getAddress());
                    nameText.setText(place.getName());
                    nameText.setVisibility(View.VISIBLE);
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Log.d("TAG", Autocomplete.getStatusFromIntent(data).g);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.d("TAG", "Cancel");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void c(c.g.a.b.i.b_2 googleMap) {
        map = googleMap;

        // Register this activity as the map's listener for each of its callbacks
        try {
            map.a.S(new n(this));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        try {
            map.a.r0(new o(this));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        try {
            map.a.d0(new p(this));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        enableMyLocation();
    }

    public final void addMarker(LatLng latLng) {
        if (map==null) return;
        if (marker!=null) return;

        c.g.a.b.i.i.c_2 markerOptions = new c.g.a.b.i.i.c_2();
        if (latLng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        markerOptions.b = latLng;

        // Default marker icon
        c.g.a.b.i.i.a_2 icon;
        try {
            f_2 descriptorFactory = c.g.a.b.c.a_2.h_2;
            c.g.a.b.c.a_2.j(descriptorFactory, "IBitmapDescriptorFactory is not initialized");
            c.g.a.b.e.b_2 iconWrapper = descriptorFactory.zzd();
            icon = new c.g.a.b.i.i.a_2(iconWrapper);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        markerOptions.e = icon;

        c.g.a.b.i.i.b_2 addedMarker;
        try {
            c.g.a.b.c.a_2.j(markerOptions, "MarkerOptions must not be null.");
            i markerDelegate = map.a.i0(markerOptions);
            addedMarker = markerDelegate != null ? new c.g.a.b.i.i.b_2(markerDelegate) : null;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        marker = addedMarker;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1) return;
        boolean isPermissionGranted = false;
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                isPermissionGranted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                break;
            }
        }
        if (isPermissionGranted) {
            enableMyLocation();
        } else {
            permissionDenied = true;
        }
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        if (permissionDenied) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("finish", true);
            LocationDeniedDialog dialog = new LocationDeniedDialog();
            dialog.setArguments(bundle);
            dialog.g(getSupportFragmentManager(), "dialog");
            permissionDenied = false;
        }
    }

    public final void enableMyLocation() {
        if (b.h.c.a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED) {
            if (map==null) return;

            try {
                map.a.N(true);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }

            if (initialLatLng!=null) {
                addMarker(initialLatLng);
                map.a(c.g.a.b.c.a_2.F(initialLatLng, 18.0F));
            } else {
                try {
                    if (!permissionDenied)
                        locationProvider.c().b(this, new LocationCompleteListener(this));
                    else Log.d("TAG", "Permission denied");
                }
                catch (SecurityException err) {
                    Log.d("TAG", err.getMessage());
                }
            }
        } else {
            boolean showRasionale = false;
            if (android.os.Build.VERSION.SDK_INT >= 23)
                showRasionale = this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
            if (showRasionale) {
                Bundle bundle = new Bundle();
                bundle.putInt("requestCode", 1);
                bundle.putBoolean("finish", true);
                LocationRationaleDialog dialog = new LocationRationaleDialog();
                dialog.setArguments(bundle);
                dialog.g(getSupportFragmentManager(), "dialog");
            } else {
                b.h.b.a_2.d(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
    }
}
