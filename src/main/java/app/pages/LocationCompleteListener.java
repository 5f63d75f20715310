/*
 * Receives the result of a location lookup for MapPinActivity. A successful, non-null fix is
 * stored, the camera centres on it at zoom 18 and a marker is added. A failed task moves the
 * camera to the activity's default position at zoom 18 and turns off the my-location button.
 */
package app.pages;

import android.location.Location;

import com.fenlator.logistic.pages.MapPinActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class LocationCompleteListener implements OnCompleteListener<Location> {

    private final MapPinActivity activity;

    public LocationCompleteListener(MapPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Location> task) {
        // The value from getResult() can be null here. In that case lastLocation becomes null, and
        // neither the camera nor the marker changes.
        if (task.isSuccessful()) {
            // lastLocation is overwritten on every successful task, including with null.
            activity.lastLocation = task.getResult();
            if (activity.lastLocation != null) {
                LatLng latLng = new LatLng(activity.lastLocation.getLatitude(), activity.lastLocation.getLongitude());
                activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18.0f));
                activity.addMarker(latLng);
            }
        } else {
            // The failure path leaves lastLocation as it was and adds no marker.
            activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(activity.defaultLatLng, 18.0f));
            activity.map.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }
}
