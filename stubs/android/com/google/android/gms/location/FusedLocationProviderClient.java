// Stand-in for Play services' FusedLocationProviderClient: answers the last location from the
// platform LocationManager's last known fixes (GPS, then network, then fused).
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER
    };

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location found = null;
        for (int i = 0; manager != null && found == null && i < PROVIDERS.length; i++) {
            found = manager.getLastKnownLocation(PROVIDERS[i]);
        }
        final boolean successful = manager != null;
        final Location location = found;
        return new Task<Location>() {
            @Override
            public boolean isSuccessful() {
                return successful;
            }

            @Override
            public Location getResult() {
                return location;
            }

            @Override
            public Task<Location> addOnCompleteListener(Activity activity, OnCompleteListener<Location> listener) {
                // This stub runs the listener once on the main looper, whatever activity is
                // passed. Play services instead removes the listener when that activity stops.
                new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
                return this;
            }
        };
    }
}
