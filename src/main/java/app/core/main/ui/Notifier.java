/*
 * Shows any message as a long-duration toast in the context given at construction.
 */
package app.core.main.ui;

import android.content.Context;
import android.widget.Toast;

public class Notifier {

    public final Context context;

    public Notifier(Context context) {
        this.context = context;
    }

    public void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
