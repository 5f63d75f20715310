/*
 * When the update check fails, the exception is ignored and the flow goes on to fetchProfile, so a
 * failed check does not stall the splash screen.
 */
package app.splash;

import com.fenlator.logistic.SplashActivity;
import com.google.android.play.core.tasks.OnFailureListener;

public class UpdateErrorListener implements OnFailureListener {
    public final SplashActivity activity;

    public UpdateErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        SplashActivity.fetchProfile(activity);
    }
}
