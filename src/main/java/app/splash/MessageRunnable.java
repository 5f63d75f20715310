/*
 * Wraps a message as a Runnable so it can be posted. When run, it shows the message in the
 * activity's dialog with no title and a single OK button label.
 */
package app.splash;

import com.fenlator.logistic.MainActivity;
import com.sicepatklik.sicepatpoint.R;

public class MessageRunnable implements Runnable{
    public final MainActivity activity;
    public final String message;

    public MessageRunnable(MainActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.showDialog(null, message, activity.getString(R.string.ok), null, null, null);
    }
}
