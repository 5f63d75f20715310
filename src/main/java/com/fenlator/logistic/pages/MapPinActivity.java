/*
 * Lets the user pick a map coordinate: a marker is kept at the camera's centre while the map
 * moves, and the save button returns that position as an Area in the "location" result extra. The
 * starting point comes from latitude/longitude extras, from a place picked through the Places
 * autocomplete overlay, or from the device's last location once fine-location permission is
 * granted. onMapReady registers the camera listeners and calls enableMyLocation, which either
 * centres the map or asks for the permission, possibly after a rationale dialog. A refusal sets a
 * flag that onResumeFragments turns into a dialog. Request code 1 serves both the autocomplete
 * result and the permission request, in separate callbacks.
 */
package com.fenlator.logistic.pages;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.ui.BaseActivity;
import app.ui.LocationDeniedDialog;
import app.ui.LocationRationaleDialog;
import app.pages.LocationCompleteListener;
import app.location.model.Area;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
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

public class MapPinActivity extends BaseActivity implements GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraIdleListener, OnMapReadyCallback, ActivityCompat.OnRequestPermissionsResultCallback {

    public final LatLng defaultLatLng = new LatLng(-6.175253729952394, 106.82715279679365);

    public FusedLocationProviderClient locationProvider;
    public GoogleMap map;
    public Marker marker;
    public TextView addressText;
    public TextView nameText;
    public Location lastLocation;
    public LatLng initialLatLng;
    /**
     * Set when the permission request is refused and reset once onResumeFragments has shown the
     * dialog; while it is true, enableMyLocation skips the last-location lookup.
     */
    public boolean permissionDenied = false;

    /**
     * Implemented in native code and used once in onCreate as the key for initialising Places.
     */
    public native String getPlacesKey();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_pin_activity);

        enableBackButton();

        setActionBarTitle(getString(R.string.pilih_pinpoint));

        addressText = findViewById(R.id.txtAlamat);
        nameText = findViewById(R.id.txtName);

        initialLatLng = null;

        Bundle extras = this.getIntent().getExtras();
        if (extras!=null) {
            double latitude = extras.getDouble("latitude");
            double longitude = extras.getDouble("longitude");
            // getDouble returns 0 for a missing key, so a pair of zeros means no initial position.
            // Latitude 0 with longitude 5 is still accepted, but the exact point 0,0 can never be
            // passed in.
            if (latitude!=0 || longitude!=0) {
                initialLatLng = new LatLng(latitude, longitude);
            }
        }

        locationProvider = LocationServices.getFusedLocationProviderClient(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady; until then map is null and addMarker does nothing.
        mapFragment.getMapAsync(this);

        MaterialButton saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The marker exists only once the map is ready and either the camera has started
                // moving or a position has been applied.
                if (marker==null) return;
                LatLng coordinate = marker.getPosition();
                Log.d("TAG", "Location: "+coordinate.latitude+", "+coordinate.longitude);
                // The position is wherever the camera centre was at the last move or idle
                // callback.
                Area loc = new Area(coordinate.latitude, coordinate.longitude);
                Intent intent = new Intent();
                intent.putExtra("location", loc);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // Places keeps its state across activity instances, so it is initialised only the first
        // time.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getPlacesKey(), Locale.US);
        }

        // Only these fields are requested, so the returned place carries just its ID, name,
        // coordinates and address.
        List<Place.Field> placeFields = Arrays.asList(
                Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS
        );

        MaterialButton searchButton = findViewById(R.id.btnCari);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, placeFields).build(MapPinActivity.this);
                // Request code 1 identifies this result in onActivityResult.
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
                    // Before the map is ready there is no marker yet: the map starts at the place.
                    initialLatLng = latLng;
                    addMarker(latLng);
                    // If a marker already existed, addMarker left it where it was, so it is moved
                    // here and the camera zooms to level 18 on it.
                    if (marker!=null) {
                        marker.setPosition(latLng);
                        LatLng markerPosition = marker.getPosition();
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(markerPosition, 18.0F));
                    }
                    addressText.setText(place.getAddress());
                    nameText.setText(place.getName());
                    nameText.setVisibility(View.VISIBLE);
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Log.d("TAG", Autocomplete.getStatusFromIntent(data).getStatusMessage());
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
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // Register this activity as the map's listener for each of its callbacks
        map.setOnCameraMoveStartedListener(this);
        map.setOnCameraMoveListener(this);
        map.setOnCameraIdleListener(this);

        // Called here so the permission check and initial camera placement happen only once a map
        // exists.
        enableMyLocation();
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // The first camera movement creates the marker at the current centre; later calls return
        // early because a marker already exists.
        addMarker(map.getCameraPosition().target);
    }

    @Override
    public void onCameraMove() {
        // Keeps the marker pinned to the centre during the move, so the saved position is wherever
        // the map stops.
        if (marker != null) marker.setPosition(map.getCameraPosition().target);
    }

    @Override
    public void onCameraIdle() {
        if (marker != null) marker.setPosition(map.getCameraPosition().target);
    }

    /**
     * Adds the single marker. It does nothing before the map is ready or once a marker exists, so
     * this method never adds more than one.
     */
    public final void addMarker(LatLng latLng) {
        if (map==null) return;
        if (marker!=null) return;

        marker = map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made with code 1 by enableMyLocation is handled.
        if (requestCode != 1) return;
        boolean isPermissionGranted = false;
        // The fine-location entry is looked up by name rather than assumed to be at index 0; if it
        // is absent, for example because the arrays are empty, the result counts as denied.
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                isPermissionGranted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                break;
            }
        }
        if (isPermissionGranted) {
            enableMyLocation();
        } else {
            // The dialog is deferred to onResumeFragments so that it is shown only after the
            // activity's fragments have resumed.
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
            dialog.show(getSupportFragmentManager(), "dialog");
            // Cleared so that each refusal shows the dialog only once.
            permissionDenied = false;
        }
    }

    public final void enableMyLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED) {
            // The permission can already be granted before the map is ready; in that case the
            // later call from onMapReady does the work.
            if (map==null) return;

            map.setMyLocationEnabled(true);

            // An initial position, from the extras or a picked place, takes priority over the
            // device location, and the camera zooms to level 18 on it.
            if (initialLatLng!=null) {
                addMarker(initialLatLng);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(initialLatLng, 18.0F));
            } else {
                try {
                    // The listener is registered with this activity, so it is dropped if the
                    // activity stops before the location arrives.
                    if (!permissionDenied)
                        locationProvider.getLastLocation().addOnCompleteListener(this, new LocationCompleteListener(this));
                    else Log.d("TAG", "Permission denied");
                }
                catch (SecurityException err) {
                    Log.d("TAG", err.getMessage());
                }
            }
        } else {
            boolean showRasionale = false;
            // shouldShowRequestPermissionRationale exists on Activity only from API 23; on older
            // versions the permission is requested directly.
            if (android.os.Build.VERSION.SDK_INT >= 23)
                showRasionale = this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
            if (showRasionale) {
                Bundle bundle = new Bundle();
                // Request code 1 and the finish flag are passed to the rationale dialog in its
                // arguments.
                bundle.putInt("requestCode", 1);
                bundle.putBoolean("finish", true);
                LocationRationaleDialog dialog = new LocationRationaleDialog();
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "dialog");
            } else {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
    }
}
