package app.splash;

import android.app.AlertDialog;

import c.g.a.d.a.a.a_2;
import c.g.a.d.a.h.b_2;

import com.fenlator.logistic.SplashActivity;
import com.reactiveandroid.R;

public class UpdateCheckListener implements b_2 {
    public final SplashActivity activity;

    public UpdateCheckListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(Object o) {
        // The update prompt is shown only when field a is 2; any other value goes straight on to
        // fetchProfile.
        if(((a_2) o).a == 2){
            String title = "Update " + activity.getString(R.string.app_name);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            // Not cancelable, so startup resumes only through one of the two buttons.
            builder.setCancelable(false);
            builder.setIcon(com.sicepatklik.sicepatpoint.R.mipmap.ic_launcher);
            builder.setMessage(activity.getString(com.sicepatklik.sicepatpoint.R.string.update_version_desc,
                    activity.getString(R.string.app_name)));
            builder.setPositiveButton("Update", new UpdateClickListener(this));
            builder.setNegativeButton(activity.getString(com.sicepatklik.sicepatpoint.R.string.nanti_saja), new LaterClickListener(this));
            builder.show();
        } else SplashActivity.fetchProfile(activity);
    }
}
