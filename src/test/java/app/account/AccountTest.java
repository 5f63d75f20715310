/*
 * Drives the account flows end to end on Robolectric against the local backend. Most tests start
 * from the splash screen, reach the main screen's Account tab and open the sign-in, registration,
 * profile or web screens from it. Each test then checks the backend's records and the shared
 * UserSession, SigningCredentials and AppPreferences singletons. The field main holds the main
 * screen's controller: open pauses and stops it when another screen covers it, and backToMain
 * restarts it after that screen finishes, in the order the system would use. Server answers arrive
 * asynchronously, so steps poll with waitFor instead of relying on timing.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.fenlator.logistic.LoginActivity;
import com.fenlator.logistic.MainActivity;
import com.fenlator.logistic.SplashActivity;
import com.fenlator.logistic.modules.account.DaftarAlamatActivity;
import com.fenlator.logistic.modules.promo.PromoActivity;
import com.fenlator.logistic.pages.FragmentActivity;
import com.fenlator.logistic.pages.WebViewActivity;
import com.fenlator.logistic.pages.register.AuthActivity;
import com.sicepatklik.sicepatpoint.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;

import app.AppTestBase;
import app.auth.register.ForgetPasswordFragment;
import app.auth.register.RegisterFormFragment;
import app.auth.register.RegisterLoginFragment;
import app.auth.register.RegisterOtpFragment;
import app.profile.PromoCodeFragment;
import app.ui.AppPreferences;
import app.ui.SigningCredentials;
import app.ui.UserSession;
import backend.BackendServer;

public class AccountTest extends AppTestBase {

    /**
     * A number with no account in the backend when a test starts. The Account tab later shows it
     * as 6285711112222: the leading 0 is dropped and 62 is put in front.
     */
    private static final String NEW_PHONE = "085711112222";

    /**
     * Set by accountTab. open and backToMain both use it, so accountTab must run before either of
     * them.
     */
    private ActivityController<MainActivity> main;

    /** The app from its launcher until the main screen, then its Account tab. */
    private MainActivity accountTab() {
        // The splash screen loads the server's settings. A positive max_weight shows they were
        // saved, and settle then runs the looper for four seconds so any delayed start of the next
        // screen fires.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("settings", () -> AppPreferences.instance.getInt("max_weight", -1) > 0);
        settle(4000);
        // The main screen is built from the splash screen's own intent, so any extras the splash
        // passed reach it.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Taps the bottom-menu entry. idle runs the fragment switch it posts before any views are
        // looked up.
        main.get().findViewById(R.id.menu_account).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.get();
    }

    /** The activity the given one started, with the main screen stopped behind it. */
    private <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // Reads the next intent the origin started. The type check fails the test if a different
        // screen was opened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Only the main screen is paused and stopped here, which pairs with the restart and resume
        // in backToMain. Any other origin is left in its current state.
        if (from == main.get()) main.pause().stop();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The given activity has finished; the main screen comes back. */
    private void backToMain(Activity finished) {
        // A screen may finish only after a server answer, so this polls instead of checking once.
        waitFor(finished.getClass().getSimpleName() + " to finish", finished::isFinishing);
        main.restart().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Sets the field's text in one step, with no key events sent.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        // Clicks, then idles the main looper so work posted by the click runs before the next
        // check. Server answers may still be on their way.
        activity.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The newest dialog must be an AppCompat AlertDialog, or the cast fails.
     */
    private static void tapDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static <T> T shown(Activity activity, Class<T> type) {
        // Gives back the fragment in R.id.flLayout only when it has the asked type, and null
        // otherwise. Callers can therefore poll for a change of step with waitFor.
        Object fragment = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.flLayout);
        return type.isInstance(fragment) ? type.cast(fragment) : null;
    }

    /**
     * The OTP step: the phone goes to wa_request, the app opens the WhatsApp link and the user
     * leaves for it; when {@code send}, the user's message is sent (the link fetched). Back in the
     * app, wa_check runs.
     */
    private static void whatsApp(ActivityController<AuthActivity> auth, String phone, boolean send) throws Exception {
        AuthActivity activity = auth.get();
        type(activity, R.id.etHandphone, phone);
        tap(activity, R.id.btnNext);
        // A one-element array lets the lambda store the intent it finds.
        Intent[] link = new Intent[1];
        // Polls because the link is started only after wa_request answers.
        waitFor("the WhatsApp link", () -> (link[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // ACTION_VIEW shows the app handed the link to another app instead of opening a screen of
        // its own.
        assertEquals(Intent.ACTION_VIEW, link[0].getAction());
        // Stopping the auth screen matches the user switching to the messaging app.
        auth.pause().stop();
        if (send) {
            // The link is fetched from the backend over HTTP. Any status other than 200 fails the
            // test before the app comes back.
            HttpURLConnection connection = (HttpURLConnection) new URL(link[0].getDataString()).openConnection();
            assertEquals(200, connection.getResponseCode());
            connection.disconnect();
        }
        // Callers wait after this returns, because the outcome of the check arrives asynchronously
        // after the resume.
        auth.restart().resume();
    }

    /**
     * Full registration from the Account tab: OTP step, verified link, register form, then back to
     * a signed-in main screen.
     */
    @Test
    public void guestRegistersByWhatsAppFromTheAccountTab() throws Exception {
        MainActivity home = accountTab();
        tap(home, R.id.btnRegister);
        ActivityController<AuthActivity> auth = open(home, AuthActivity.class);
        AuthActivity activity = auth.get();
        // Registering from the Account tab always lands on the OTP step first.
        assertTrue(shown(activity, RegisterOtpFragment.class) != null);
        whatsApp(auth, NEW_PHONE, true);
        waitFor("the register form", () -> shown(activity, RegisterFormFragment.class) != null);
        // The verified number carries over into the register form's phone field.
        assertEquals(NEW_PHONE, ((EditText) activity.findViewById(R.id.etHandphone)).getText().toString());
        type(activity, R.id.etFullname, "Sari Dewi");
        type(activity, R.id.etEmail, "sari@example.com");
        type(activity, R.id.etPassword, "sandi123");
        type(activity, R.id.etPasswordRepeat, "sandi123");
        tap(activity, R.id.btnRegister);
        backToMain(activity);
        // The backend now holds the account, the session is saved, and the Account tab shows the
        // new name and the number in 62 form.
        assertTrue(BackendServer.hasUser(NEW_PHONE));
        assertTrue(UserSession.instance.loggedIn);
        assertTrue(shows(home.findViewById(R.id.main_activity), "Sari Dewi"));
        assertTrue(shows(home.findViewById(R.id.main_activity), "6285711112222"));
    }

    /**
     * Without the link fetched, the check fails: the app shows invalid_wa_otp and stays on the OTP
     * step.
     */
    @Test
    public void anUnsentWhatsAppMessageLeavesTheCodeUnverified() throws Exception {
        MainActivity home = accountTab();
        tap(home, R.id.btnRegister);
        ActivityController<AuthActivity> auth = open(home, AuthActivity.class);
        whatsApp(auth, NEW_PHONE, false);
        waitFor("the refusal", () -> dialogMessage() != null);
        assertEquals(home.getString(R.string.invalid_wa_otp), dialogMessage());
        assertTrue(shown(auth.get(), RegisterOtpFragment.class) != null);
    }

    /**
     * An empty answer to wa_request gives invalid_response_format and leaves the form usable for
     * another try.
     */
    @Test
    public void aWhatsAppRequestAnsweredWithoutDataCanBeSentAgain() throws Exception {
        MainActivity home = accountTab();
        tap(home, R.id.btnRegister);
        AuthActivity activity = open(home, AuthActivity.class).get();
        // Makes the backend refuse the next wa_request, so the app gets an answer without the
        // expected data.
        BackendServer.refuseNext("profile/wa_request");
        type(activity, R.id.etHandphone, NEW_PHONE);
        tap(activity, R.id.btnNext);
        waitFor("the refusal", () -> dialogMessage() != null);
        assertEquals(home.getString(R.string.invalid_response_format), dialogMessage());
        // Both the phone field and the button must be enabled again so the user can retry.
        assertTrue(activity.findViewById(R.id.etHandphone).isEnabled() && activity.findViewById(R.id.btnNext).isEnabled());
    }

    /** Taps the button, then the user leaves the screen before the server answers. */
    private static void leave(ActivityController<AuthActivity> auth, int button) {
        // Clicks, then finishes and destroys the screen before the looper runs, so the answer
        // reaches a destroyed screen.
        auth.get().findViewById(button).performClick();
        auth.get().finish();
        auth.pause().stop().destroy();
    }

    /**
     * Abandons each auth request in turn: sign-in, WhatsApp request, password reset and
     * registration. The app must survive the late answers and keep a usable main screen.
     */
    @Test
    public void leavingBeforeTheAnswerArrivesKeepsTheAppRunning() throws Exception {
        BackendServer.addUser(PHONE, PASSWORD, "Budi Santoso", "budi@example.com");
        MainActivity home = accountTab();
        tap(home, R.id.btnLogin);
        ActivityController<AuthActivity> login = open(home, AuthActivity.class);
        type(login.get(), R.id.etHandphone, PHONE);
        type(login.get(), R.id.etPassword, "salah123");
        leave(login, R.id.btnLogin);
        // Gives the late answer time to arrive. A crash in its handler would fail the test here.
        settle(1000);
        backToMain(login.get());

        tap(home, R.id.btnRegister);
        ActivityController<AuthActivity> otp = open(home, AuthActivity.class);
        type(otp.get(), R.id.etHandphone, NEW_PHONE);
        leave(otp, R.id.btnNext);
        settle(1000);
        backToMain(otp.get());

        tap(home, R.id.btnLogin);
        ActivityController<AuthActivity> reset = open(home, AuthActivity.class);
        tap(reset.get(), R.id.txtForget);
        // Reaches the new-password form through the forgot link and a verified WhatsApp link
        // before abandoning the reset.
        whatsApp(reset, PHONE, true);
        waitFor("the new password form", () -> shown(reset.get(), ForgetPasswordFragment.class) != null);
        type(reset.get(), R.id.etPassword, "baru1234");
        type(reset.get(), R.id.etPasswordRepeat, "baru1234");
        leave(reset, R.id.btnRegister);
        settle(1000);
        backToMain(reset.get());

        tap(home, R.id.btnRegister);
        ActivityController<AuthActivity> register = open(home, AuthActivity.class);
        whatsApp(register, NEW_PHONE, true);
        waitFor("the register form", () -> shown(register.get(), RegisterFormFragment.class) != null);
        type(register.get(), R.id.etFullname, "Sari Dewi");
        type(register.get(), R.id.etEmail, "sari@example.com");
        type(register.get(), R.id.etPassword, "sandi123");
        type(register.get(), R.id.etPasswordRepeat, "sandi123");
        leave(register, R.id.btnRegister);
        // Even though the screen was destroyed, the registration answer still saves the session.
        // After the resume, the main screen shows the new name.
        waitFor("the session", () -> UserSession.instance.loggedIn);
        settle(500);
        backToMain(register.get());
        assertTrue(shows(home.findViewById(R.id.main_activity), "Sari Dewi"));
    }

    /**
     * Covers a phone number refused on the device, a wrong password refused by the server, and
     * then a successful sign-in.
     */
    @Test
    public void signsInWithPhoneAndPasswordAndAWrongPasswordIsRefused() {
        BackendServer.addUser(PHONE, PASSWORD, "Budi Santoso", "budi@example.com");
        MainActivity home = accountTab();
        tap(home, R.id.btnLogin);
        ActivityController<AuthActivity> auth = open(home, AuthActivity.class);
        AuthActivity activity = auth.get();
        // This short number is refused on the device with error_handphone_wrong, shown as a toast.
        type(activity, R.id.etHandphone, "08123456");
        tap(activity, R.id.btnLogin);
        assertEquals(home.getString(R.string.error_handphone_wrong), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.etHandphone, PHONE);
        type(activity, R.id.etPassword, "salah123");
        tap(activity, R.id.btnLogin);
        waitFor("the refusal", () -> dialogMessage() != null);
        assertEquals(home.getString(R.string.login_failed), dialogMessage());
        assertFalse(UserSession.instance.loggedIn);
        // Closes the failure dialog before the retry.
        tapDialog(AlertDialog.BUTTON_NEGATIVE);
        type(activity, R.id.etPassword, PASSWORD);
        tap(activity, R.id.btnLogin);
        backToMain(activity);
        // The signing key is the phone number in 62 form: 081234567890 becomes 6281234567890.
        assertEquals("6281234567890", SigningCredentials.instance.key);
        // The saved credential includes the password, so a later start can sign in again with it.
        assertTrue(AppPreferences.instance.getString("credential", "").contains(PASSWORD));
        assertTrue(shows(home.findViewById(R.id.main_activity), "Budi Santoso"));
    }

    /**
     * LoginActivity has its own form with etUsername. Its refusal is compared against a literal
     * text, not a string resource.
     */
    @Test
    public void loginActivitySignsInThroughSiteLogin() {
        BackendServer.addUser(PHONE, PASSWORD, "Budi Santoso", "budi@example.com");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.etUsername, PHONE);
        type(login, R.id.etPassword, "salah123");
        tap(login, R.id.btnLogin);
        waitFor("the refusal", () -> dialogMessage() != null);
        assertEquals("Nomor handphone atau password salah", dialogMessage());
        type(login, R.id.etPassword, PASSWORD);
        tap(login, R.id.btnLogin);
        waitFor("the session", () -> UserSession.instance.loggedIn);
        assertEquals("Budi Santoso", UserSession.instance.name);
        // next checks that MainActivity was started, and the login screen finishes behind it.
        next(login, MainActivity.class);
        assertTrue(login.isFinishing());
    }

    /**
     * Resets the password through WhatsApp, then signs in with the new password on the same auth
     * screen.
     */
    @Test
    public void forgottenPasswordIsResetByWhatsAppAndTheNewOneSignsIn() throws Exception {
        BackendServer.addUser(PHONE, PASSWORD, "Budi Santoso", "budi@example.com");
        MainActivity home = accountTab();
        tap(home, R.id.btnLogin);
        ActivityController<AuthActivity> auth = open(home, AuthActivity.class);
        AuthActivity activity = auth.get();
        tap(activity, R.id.txtForget);
        // The forgot link switches the form to one headed by lupa_password.
        assertTrue(shows(activity.findViewById(R.id.flLayout), home.getString(R.string.lupa_password)));
        whatsApp(auth, PHONE, true);
        waitFor("the new password form", () -> shown(activity, ForgetPasswordFragment.class) != null);
        // A five-character password is refused on the device with error_password_wrong before any
        // request.
        type(activity, R.id.etPassword, "baru1");
        tap(activity, R.id.btnRegister);
        assertEquals(home.getString(R.string.error_password_wrong), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.etPassword, "baru1234");
        type(activity, R.id.etPasswordRepeat, "baru1234");
        tap(activity, R.id.btnRegister);
        // After the reset, the auth screen returns to the sign-in form, where the new password
        // works.
        waitFor("the sign-in form", () -> shown(activity, RegisterLoginFragment.class) != null);
        type(activity, R.id.etHandphone, PHONE);
        type(activity, R.id.etPassword, "baru1234");
        tap(activity, R.id.btnLogin);
        backToMain(activity);
        assertTrue(UserSession.instance.loggedIn);
        assertTrue(shows(home.findViewById(R.id.main_activity), "Budi Santoso"));
    }

    @Test
    public void editsNameAndEmail() throws Exception {
        signedIn();
        MainActivity home = accountTab();
        tap(home, R.id.imgEditProfile);
        ActivityController<FragmentActivity> page = open(home, FragmentActivity.class);
        FragmentActivity form = page.get();
        // The form is prefilled from the saved session.
        assertEquals("budi@example.com", ((EditText) form.findViewById(R.id.etEmail)).getText().toString());
        type(form, R.id.etFullname, "Budi Setiawan");
        type(form, R.id.etEmail, "setiawan@example.com");
        tap(form, R.id.btnSave);
        waitFor("the saved message", () -> dialogMessage() != null);
        assertEquals(home.getString(R.string.save_success), dialogMessage());
        tapDialog(AlertDialog.BUTTON_NEGATIVE);
        // Closing the success dialog finishes the form, which backToMain waits for.
        backToMain(form);
        // The session takes the new email, and the Account tab shows the new name.
        assertEquals("setiawan@example.com", UserSession.instance.email);
        assertTrue(shows(home.findViewById(R.id.main_activity), "Budi Setiawan"));
    }

    @Test
    public void changesThePasswordAndLaterRequestsSignWithIt() throws Exception {
        signedIn();
        MainActivity home = accountTab();
        tap(home, R.id.btnUbahPassword);
        FragmentActivity form = open(home, FragmentActivity.class).get();
        // A wrong current password is refused by the server with its own text.
        type(form, R.id.etCurrentPassword, "bukan123");
        type(form, R.id.etNewPassword, "ganti456");
        type(form, R.id.etRepeatPassword, "ganti456");
        tap(form, R.id.btnSave);
        waitFor("the refusal", () -> dialogMessage() != null);
        assertEquals("Password lama salah", dialogMessage());
        tapDialog(AlertDialog.BUTTON_NEGATIVE);
        // Only the current password changes here; the new and repeat fields keep their earlier
        // values.
        type(form, R.id.etCurrentPassword, PASSWORD);
        tap(form, R.id.btnSave);
        waitFor("the changed message", () -> "Password berhasil diubah".equals(dialogMessage()));
        // The next start checks the saved session with the server: it stays signed in.
        UserSession.instance = new UserSession();
        // accountTab runs the splash screen again, which checks the saved credential with the
        // server.
        accountTab();
        assertTrue(UserSession.instance.loggedIn);
        // The signing secret is now the new password.
        assertEquals("ganti456", SigningCredentials.instance.secret);
    }

    /**
     * Settings opens the address list and promo screens, and the Account tab opens the promo-code
     * page.
     */
    @Test
    public void settingsAndPromoCodePagesOpen() throws Exception {
        signedIn();
        MainActivity home = accountTab();
        tap(home, R.id.btnPengaturan);
        FragmentActivity settings = open(home, FragmentActivity.class).get();
        tap(settings, R.id.btnDaftarAlamat);
        // The address list and promo screens are only checked for being started, not built.
        assertEquals(DaftarAlamatActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tap(settings, R.id.btnPromo);
        Intent promo = shadowOf(settings).getNextStartedActivity();
        assertEquals(PromoActivity.class.getName(), promo.getComponent().getClassName());
        // The promo screen opened from settings has both show_button and show_input false. The
        // default true makes a missing extra fail as well.
        assertFalse(promo.getBooleanExtra("show_button", true) || promo.getBooleanExtra("show_input", true));
        // Settings does not finish by itself here, so the test finishes it before backToMain waits
        // for that.
        settings.finish();
        backToMain(settings);
        tap(home, R.id.btnKodePromo);
        FragmentActivity codes = open(home, FragmentActivity.class).get();
        assertTrue(shown(codes, PromoCodeFragment.class) != null);
    }

    @Test
    public void signOutAsksFirstThenClearsTheSession() throws Exception {
        signedIn();
        MainActivity home = accountTab();
        tap(home, R.id.btnLogout);
        // Sign-out asks first, and the negative button keeps the session.
        assertEquals(home.getString(R.string.logout_confirmation_message), dialogMessage());
        tapDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(UserSession.instance.loggedIn);
        tap(home, R.id.btnLogout);
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        // Confirming clears the session, the signing key and the saved credential. The Account tab
        // then offers registration again.
        assertFalse(UserSession.instance.loggedIn);
        assertNull(SigningCredentials.instance.key);
        assertNull(AppPreferences.instance.getString("credential", null));
        assertTrue(home.findViewById(R.id.btnRegister) != null);
    }

    @Test
    public void termsPageShowsTheServersContent() throws Exception {
        signedIn();
        MainActivity home = accountTab();
        tap(home, R.id.btnTerm);
        WebViewActivity page = open(home, WebViewActivity.class).get();
        // Polls because the terms text comes from the server.
        waitFor("the page", () -> read(page.webView) != null);
        String html = read(page.webView);
        assertTrue(html.contains("<h3>Syarat dan Ketentuan</h3>"));
        assertTrue(html.contains("<body>"));
    }

    /** The page as the WebView reads it: loadData's text is a data: URL, which ends at its first '#'. */
    private static String read(WebView view) {
        // Text from loadDataWithBaseURL is read as stored. Text from loadData is URL-encoded, so
        // it is cut at '#' and then decoded: 'a%20b#x' gives 'a b'.
        ShadowWebView web = shadowOf(view);
        if (web.getLastLoadDataWithBaseURL() != null) return web.getLastLoadDataWithBaseURL().data;
        return web.getLastLoadData() == null ? null : Uri.decode(web.getLastLoadData().data.split("#")[0]);
    }

    @Test
    public void formsKeepTheirChecks() throws Exception {
        MainActivity home = accountTab();
        tap(home, R.id.btnRegister);
        ActivityController<AuthActivity> auth = open(home, AuthActivity.class);
        AuthActivity activity = auth.get();
        // A nine-digit number is also refused on the device.
        type(activity, R.id.etHandphone, "081234567");
        tap(activity, R.id.btnNext);
        assertEquals(home.getString(R.string.error_handphone_wrong), ShadowToast.getTextOfLatestToast());
        whatsApp(auth, NEW_PHONE, true);
        waitFor("the register form", () -> shown(activity, RegisterFormFragment.class) != null);
        // Each row is email, name, password, repeat and the expected toast. Only one field is
        // wrong in each row, so the toast shows which check fired: an email without a dot after
        // the @, a two-letter name, a five-character password, and a repeat that differs.
        String[][] cases = {
                {"sari@example", "Sari", "sandi123", "sandi123", home.getString(R.string.error_email_wrong)},
                {"sari@example.com", "Sa", "sandi123", "sandi123", home.getString(R.string.error_fullname_wrong)},
                {"sari@example.com", "Sari", "12345", "12345", home.getString(R.string.error_password_wrong)},
                {"sari@example.com", "Sari", "sandi123", "sandi124", home.getString(R.string.error_password_not_same)}};
        for (String[] c : cases) {
            type(activity, R.id.etEmail, c[0]);
            type(activity, R.id.etFullname, c[1]);
            type(activity, R.id.etPassword, c[2]);
            type(activity, R.id.etPasswordRepeat, c[3]);
            tap(activity, R.id.btnRegister);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused submissions created the account.
        assertFalse(BackendServer.hasUser(NEW_PHONE));
    }

    @Test
    public void profileFormsKeepTheirChecks() throws Exception {
        signedIn();
        MainActivity home = accountTab();
        tap(home, R.id.imgEditProfile);
        FragmentActivity form = open(home, FragmentActivity.class).get();
        // Profile checks run on the device. At the end, the session's name and password are
        // unchanged, so no change was saved.
        type(form, R.id.etEmail, "budi.example.com");
        tap(form, R.id.btnSave);
        assertEquals(home.getString(R.string.error_email_wrong), ShadowToast.getTextOfLatestToast());
        type(form, R.id.etEmail, "budi@example.com");
        type(form, R.id.etFullname, "Bu");
        tap(form, R.id.btnSave);
        assertEquals(home.getString(R.string.error_fullname_wrong), ShadowToast.getTextOfLatestToast());
        form.finish();
        backToMain(form);
        tap(home, R.id.btnUbahPassword);
        FragmentActivity password = open(home, FragmentActivity.class).get();
        type(password, R.id.etCurrentPassword, PASSWORD);
        type(password, R.id.etNewPassword, "ganti");
        tap(password, R.id.btnSave);
        assertEquals(home.getString(R.string.error_password_wrong), ShadowToast.getTextOfLatestToast());
        type(password, R.id.etNewPassword, "ganti456");
        // The repeat differs from the new password only in case, and is still refused.
        type(password, R.id.etRepeatPassword, "Ganti456");
        tap(password, R.id.btnSave);
        assertEquals(home.getString(R.string.error_password_not_same), ShadowToast.getTextOfLatestToast());
        assertEquals("Budi Santoso", UserSession.instance.name);
        assertEquals(PASSWORD, UserSession.instance.password);
    }
}
