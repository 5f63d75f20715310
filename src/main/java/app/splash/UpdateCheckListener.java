/*
 * Takes the result of a store update check and either prompts the user or goes on to load the
 * profile. The prompt cannot be dismissed by back or by an outside touch. Its Update button opens
 * the store listing through UpdateClickListener, and its later button calls fetchProfile through
 * LaterClickListener. Both listeners reach the activity through this object's activity field.
 */
package app.splash;

import android.app.AlertDialog;

import com.fenlator.logistic.SplashActivity;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.sicepatklik.sicepatpoint.R;

public class UpdateCheckListener implements OnSuccessListener<AppUpdateInfo> {
    public final SplashActivity activity;

    public UpdateCheckListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AppUpdateInfo info) {
        // The update prompt is shown only when an update is available; any other value goes
        // straight on to fetchProfile.
        if(info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE){
            // The title is "Update " followed by the app name, so an app named Foo shows "Update
            // Foo".
            String title = "Update " + activity.getString(R.string.app_name);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setCancelable(false);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage(activity.getString(R.string.update_version_desc,
                    activity.getString(R.string.app_name)));
            // The Update path does not call fetchProfile, so the splash does not move on after the
            // store opens.
            builder.setPositiveButton("Update", new UpdateClickListener(this));
            builder.setNegativeButton(activity.getString(R.string.nanti_saja), new LaterClickListener(this));
            builder.show();
        } else SplashActivity.fetchProfile(activity);
    }
}
