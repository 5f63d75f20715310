package app.splash;

import c.g.a.d.a.h.a_2;

import com.fenlator.logistic.SplashActivity;

/**
 * If the update check fails, startup goes on through fetchProfile.
 */
public class UpdateErrorListener implements a_2 {
    public final SplashActivity activity;

    public UpdateErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Exception e) {
        SplashActivity.fetchProfile(activity);
    }
}
