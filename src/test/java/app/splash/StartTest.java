package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenlator.logistic.MainActivity;
import com.fenlator.logistic.SplashActivity;
import com.sicepatklik.sicepatpoint.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.AppTestBase;
import app.ui.AppPreferences;

public class StartTest extends AppTestBase {

    @Test
    public void guestReachesTheMainScreenWithTheServersSettings() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("settings", () -> AppPreferences.instance.getInt("max_weight", -1) > 0);
        settle(4000);
        MainActivity main = next(splash, MainActivity.class);
        waitFor("home tab", () -> main.findViewById(R.id.pagerBanner) != null);
        assertEquals(R.id.menu_home, main.bottomNav.getSelectedItemId());
    }
}
