/*
 * Opens the store page for this app's own package id. It tries the market: scheme first and falls
 * back to the web store URL when no activity handles that scheme.
 */
package app.splash;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class UpdateClickListener implements DialogInterface.OnClickListener {
    public final UpdateCheckListener host;

    public UpdateClickListener(UpdateCheckListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            host.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + host.activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            host.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + host.activity.getPackageName())));
        }
    }
}
