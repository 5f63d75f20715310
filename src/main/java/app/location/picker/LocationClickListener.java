package app.location.picker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.location.model.Area;

import com.fenlator.logistic.pages.searchlocation.SearchLocationActivity;

public class LocationClickListener implements View.OnClickListener {
    public final LocationAdapter adapter;
    public final Area location;
    public final int position;
    public LocationClickListener(LocationAdapter adapter, Area location, int position) {
        this.adapter = adapter;
        this.location = location;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so a listener swapped on the adapter after binding
        // is the one used.
        LocationAdapter.LocationListener listener = adapter.listener;
        if (listener != null) {
            // Hand the picked location back to the search screen as its result
            SearchLocationActivity.LocationPickListener pickListener =
                    (SearchLocationActivity.LocationPickListener) listener;
            Intent intent = new Intent();
            // The caller must read the result under the "location" key as a Parcelable Area.
            intent.putExtra("location", location);
            pickListener.activity.setResult(Activity.RESULT_OK, intent);
            pickListener.activity.finish();
        }
    }
}
