package app.pages;

import android.location.Location;
import android.os.RemoteException;

import com.fenlator.logistic.pages.MapPinActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.Objects;

/**
 * Moves the MapPinActivity map when a location task completes, either to the fix or to
 * defaultLatLng.
 */
public class LocationCompleteListener implements c.g.a.b.l.e_2<Location> {

    private final MapPinActivity activity;

    public LocationCompleteListener(MapPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(c.g.a.b.l.j<Location> task) {
        // The value from k() can be null here. In that case lastLocation becomes null, and neither
        // the camera nor the marker changes.
        if (task.n()) {
            activity.lastLocation = task.k();
            if (activity.lastLocation != null) {
                LatLng latLng = new LatLng(activity.lastLocation.getLatitude(), activity.lastLocation.getLongitude());
                // Both branches use zoom level 18.
                activity.map.a(c.g.a.b.c.a_2.F(latLng, 18.0f));
                activity.addMarker(latLng);
            }
        } else {
            activity.map.a(c.g.a.b.c.a_2.F(activity.defaultLatLng, 18.0f));
            c.g.a.b.i.b_2 googleMap = activity.map;
            Objects.requireNonNull(googleMap);
            c.g.a.b.i.g mapUiSettings;
            try {
                // b is created on first use and reused afterwards.
                if (googleMap.b == null) {
                    googleMap.b = new c.g.a.b.i.g(googleMap.a.I());
                }

                mapUiSettings = googleMap.b;
            } catch (RemoteException localRemoteException) {
                // RemoteException is checked. Wrapping it lets it leave onComplete, which declares
                // no exceptions.
                throw new RuntimeRemoteException(localRemoteException);
            }
            Objects.requireNonNull(mapUiSettings);
            try {
                mapUiSettings.a.L(false);
            } catch (RemoteException localRemoteException) {
                throw new RuntimeRemoteException(localRemoteException);
            }
        }
    }
}
