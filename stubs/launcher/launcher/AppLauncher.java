// Stand-in for a device's launcher, with Robolectric as the host: starts the backend stand-in,
// launches the app's launcher activity, follows the screens it opens until the main screen, and
// prints each screen's texts and writes a PNG of it to screens/.
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlator.logistic.MainActivity;
import com.fenlator.logistic.SplashActivity;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private int shot;

    @Test
    public void launch() throws Exception {
        BackendServer.start(BackendServer.DEFAULT_PORT);
        // The update check asks no store: the system property update, set with -Dupdate=true,
        // decides whether an update is offered.
        AppUpdateManagerFactory.setUpdateAvailable(Boolean.getBoolean("update"));
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        record(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
        Dialog shown = null;
        for (int i = 0; i < 200 && !(screen instanceof MainActivity); i++) {
            run(100);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog != shown) {
                shown = dialog;
                record(dialog.getWindow().getDecorView(), "dialog");
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                run(2000);
                record(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
            } else if (next != null) {
                // An intent with no component, such as one that opens a web page, is only printed
                // and is not handed to another app as a device would.
                System.out.println("opens " + next.getAction() + " " + next.getData());
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog != shown) record(dialog.getWindow().getDecorView(), "dialog");
        BackendServer.stop();
    }

    private static void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void record(View root, String name) throws IOException {
        System.out.println("== " + name);
        printTexts(root);
        File dir = new File("screens");
        dir.mkdirs();
        // A view that was never laid out measures zero, so 480 by 800 is used then and a PNG can
        // still be drawn.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-> " + file.getPath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
