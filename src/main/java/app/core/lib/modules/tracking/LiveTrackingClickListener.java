/*
 * Keeps the tracking activity and a url, and on each click hands the url to the system as an
 * ACTION_VIEW intent.
 */
package app.core.lib.modules.tracking;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fenlator.logistic.modules.activity.TrackingActivity;

/**
 * Opens the driver's live tracking page.
 */
public class LiveTrackingClickListener implements View.OnClickListener {
    public final TrackingActivity activity;
    public final String url;

    public LiveTrackingClickListener(TrackingActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // If no installed app can view the url, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
