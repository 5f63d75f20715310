/*
 * Handles the later button of the update prompt. It skips the update and goes on to fetchProfile
 * with the activity held by the owning UpdateCheckListener.
 */
package app.splash;

import android.content.DialogInterface;

import com.fenlator.logistic.SplashActivity;

public class LaterClickListener implements DialogInterface.OnClickListener {
    public final UpdateCheckListener host;

    public LaterClickListener(UpdateCheckListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SplashActivity.fetchProfile(host.activity);
    }
}
