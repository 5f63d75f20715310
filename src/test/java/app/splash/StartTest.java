/*
 * Robolectric tests of app start-up: the splash activity fetches the server's settings, checks a
 * stored session against the server, may show an update prompt, and then opens the main screen.
 * AppUpdateManagerFactory.setUpdateAvailable decides whether the prompt appears, and the @After
 * method turns it off so that later tests start without it. start() imitates a fresh process by
 * dropping the in-memory session and signing keys before launching splash, so only stored
 * preferences carry the session. runUntil polls the main looper with its clock moving until a
 * condition holds or fails the test.
 */
package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.fenlator.logistic.MainActivity;
import com.fenlator.logistic.SplashActivity;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.sicepatklik.sicepatpoint.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import app.AppTestBase;
import app.contact.ContactFragment;
import app.orders.history.TopTabFragment;
import app.pages.HomeFragment;
import app.profile.ProfileFragment;
import app.ui.AppPreferences;
import app.ui.SigningCredentials;
import app.ui.UserSession;
import backend.BackendServer;

public class StartTest extends AppTestBase {

    @After
    public void noUpdate() {
        // Runs after every test, so a test that enables the update prompt does not leave it on for
        // the next one.
        AppUpdateManagerFactory.setUpdateAvailable(false);
    }

    @Test
    public void guestReachesTheMainScreenWithTheServersSettings() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A positive max_weight in preferences shows the server's settings were fetched and
        // stored.
        waitFor("settings", () -> AppPreferences.instance.getInt("max_weight", -1) > 0);
        // Lets the splash's delayed start of the main screen run before next takes the intent.
        settle(4000);
        MainActivity main = next(splash, MainActivity.class);
        waitFor("home tab", () -> main.findViewById(R.id.pagerBanner) != null);
        assertEquals(R.id.menu_home, main.bottomNav.getSelectedItemId());
        // MainActivity keeps the server's FAQ for the contact tab; info_home is empty: no message.
        waitFor("faq", () -> AppPreferences.instance.getString("faq", null) != null);
        JSONArray faq = new JSONArray(AppPreferences.instance.getString("faq", null));
        assertEquals("Bagaimana cara membuat order pickup?", faq.getJSONObject(0).getString("title"));
        settle(1500);
        assertNull(dialogMessage());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsIsClearedAndMainOpens() throws Exception {
        signedIn();
        // The password was changed elsewhere: the stored one no longer signs for this user.
        BackendServer.addUser(PHONE, "gantiLain1", "Budi Santoso", "budi@example.com");
        MainActivity main = start();
        // A rejected session is cleared in every place: the logged-in flag, the stored profile and
        // credential, and the signing key.
        assertFalse(UserSession.instance.loggedIn);
        assertNull(AppPreferences.instance.getString("profile", null));
        assertNull(AppPreferences.instance.getString("credential", null));
        assertNull(SigningCredentials.instance.key);
        assertEquals(R.id.menu_home, main.bottomNav.getSelectedItemId());
    }

    @Test
    public void aValidSessionIsKeptAndEachBottomItemShowsItsTab() throws Exception {
        signedIn();
        MainActivity main = start();
        assertTrue(UserSession.instance.loggedIn);
        // The stored phone is kept in its 62-prefixed form.
        assertEquals("6281234567890", UserSession.instance.handphone);
        // menu_home comes last so the test ends back on the home tab; each text is one only that
        // tab's view shows.
        assertTab(main, R.id.menu_activity, TopTabFragment.class, main.getString(R.string.menu_tab_activity));
        assertTab(main, R.id.menu_contact, ContactFragment.class, "Bagaimana cara membuat order pickup?");
        assertTab(main, R.id.menu_account, ProfileFragment.class, "Budi Santoso");
        assertTab(main, R.id.menu_home, HomeFragment.class, "Paket dijemput kurir di alamat Anda");
    }

    @Test
    public void theUpdatePromptsUpdateOpensTheStoreListing() {
        AppUpdateManagerFactory.setUpdateAvailable(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog prompt = updatePrompt();
        assertEquals("Update Logistic", shadowOf(prompt).getTitle().toString());
        assertEquals(splash.getString(R.string.update_version_desc, "Logistic"), shadowOf(prompt).getMessage().toString());
        // The positive button opens the store listing for this package.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("store link", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + splash.getPackageName(), store.getDataString());
        // After 2000 ms more nothing else is started, so choosing update does not also go on to
        // the main screen.
        settle(2000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void theUpdatePromptsLaterGoesOnToTheMainScreen() {
        AppUpdateManagerFactory.setUpdateAvailable(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog prompt = updatePrompt();
        // The negative button carries the "later" label and lets start-up continue.
        assertEquals(splash.getString(R.string.nanti_saja), prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runUntil("main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        next(splash, MainActivity.class);
    }

    @Test
    public void theHomeMessageFromTheSettingsIsShownOnTheMainScreen() {
        // The message is set on the server before start-up, so the settings fetched during splash
        // carry it.
        BackendServer.setSetting("info_home", "Layanan pickup libur tanggal 17 Agustus.");
        start();
        runUntil("message", () -> dialogMessage() != null);
        assertEquals("Layanan pickup libur tanggal 17 Agustus.", dialogMessage());
    }

    /** From the launcher activity to the main screen, as a new process starts with the stored session. */
    private static MainActivity start() {
        // A new UserSession and cleared key and secret match what a new process has in memory;
        // stored preferences are left untouched.
        UserSession.instance = new UserSession();
        SigningCredentials.instance.key = null;
        SigningCredentials.instance.secret = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the intent queued so next() can take it.
        runUntil("main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return next(splash, MainActivity.class);
    }

    private static AlertDialog updatePrompt() {
        // The latest dialog stays null until the prompt has been built.
        runUntil("update prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        return prompt;
    }

    private static void assertTab(MainActivity main, int item, Class<? extends Fragment> type, String text) {
        main.bottomNav.findViewById(item).performClick();
        // Gives the fragment transaction started by the menu click time to commit.
        settle(300);
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.main_activity);
        assertEquals(type, tab.getClass());
        // The failure message names the fragment class and the missing text.
        assertTrue(type.getSimpleName() + " shows " + text, shows(tab.requireView(), text));
    }

    /** Runs the main looper with its clock moving, delayed posts included, until the condition holds. */
    private static void runUntil(String what, BooleanSupplier condition) {
        // At most 100 rounds of 100 ms, up to 10 s of looper time, before the assertion reports a
        // timeout.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) settle(100);
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
