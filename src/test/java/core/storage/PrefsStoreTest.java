/*
 * Tests of PrefsStore and the classes built on it. Values written through edit() must sit in the
 * raw SharedPreferences under encodeKey of their name, and a fresh PrefsStore must be able to read
 * them. SplashActivity.saveSetting must store settings by their JSON type. UserSession must save,
 * reload, update and clear a session while keeping SigningCredentials in step.
 */
package core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenlator.logistic.SplashActivity;
import com.fenlator.logistic.library.MyApplication;

import org.json.JSONObject;
import org.junit.Test;

import app.AppTestBase;
import app.ui.AppPreferences;
import app.ui.SigningCredentials;
import app.ui.UserSession;

public class PrefsStoreTest extends AppTestBase {

    @Test
    public void valuesRoundTripUnderTheirEncodedKeysAndOutliveTheStore() {
        PrefsStore store = AppPreferences.instance.prefs;
        store.edit().putString("card_cs", "Halo").putInt("max_weight", 50).putBoolean("promo", true).delegate.apply();
        // The value is read raw under encodeKey, so this holds only if the stored key is the
        // encoded one.
        assertEquals("Halo", store.preferences.getString(store.encodeKey("card_cs"), null));
        assertEquals(50, store.preferences.getInt(store.encodeKey("max_weight"), -1));
        assertTrue(store.preferences.getBoolean(store.encodeKey("promo"), false));

        // A new store over the same context sees the same values. A key that was never written
        // gives its default.
        PrefsStore reopened = new PrefsStore(MyApplication.instance);
        assertEquals("Halo", reopened.getString("card_cs", null));
        assertEquals(50, reopened.getInt("max_weight", -1));
        assertEquals(-1, reopened.getInt("min_topup", -1));
    }

    @Test
    public void settingsAreStoredByTheirJsonType() throws Exception {
        JSONObject data = new JSONObject("{\"max_weight\": 50, \"card_cs\": \"Halo\", \"banner\": [{\"image\": \"a.png\"}],"
                + " \"promo\": true, \"msg_libur\": null}");
        for (String key : new String[] {"max_weight", "card_cs", "banner", "promo", "msg_libur", "absent"}) {
            // saveSetting is called with null as its first argument for every key. The keys
            // include one whose value is JSON null and one that is not in the object.
            SplashActivity.saveSetting(null, data, key);
        }
        AppPreferences prefs = AppPreferences.instance;
        assertEquals(50, prefs.getInt("max_weight", -1));
        assertEquals("Halo", prefs.getString("card_cs", null));
        // A JSON array is stored as its compact text.
        assertEquals("[{\"image\":\"a.png\"}]", prefs.getString("banner", null));
        assertTrue(prefs.prefs.preferences.getBoolean(prefs.prefs.encodeKey("promo"), false));
        // Neither a JSON null nor a missing key leaves an entry.
        assertFalse(prefs.prefs.preferences.contains(prefs.prefs.encodeKey("msg_libur")));
        assertFalse(prefs.prefs.preferences.contains(prefs.prefs.encodeKey("absent")));
    }

    @Test
    public void aSessionIsSavedLoadedAndClearedThroughTheDelegate() throws Exception {
        JSONObject profile = new JSONObject().put("name", "Budi Santoso").put("email", "budi@example.com");
        UserSession.instance.saveSession(profile, PHONE, PASSWORD);

        // A fresh UserSession shows that the session was persisted rather than only held in
        // memory.
        UserSession loaded = new UserSession();
        loaded.loadSession();
        assertTrue(loaded.loggedIn);
        assertEquals("Budi Santoso", loaded.name);
        assertEquals("6281234567890", loaded.handphone);
        assertEquals(PASSWORD, loaded.password);
        // After save and load, SigningCredentials holds the handphone as its key.
        assertEquals("6281234567890", SigningCredentials.instance.key);

        loaded.updatePassword("baru12345");
        UserSession again = new UserSession();
        again.loadSession();
        // The new password is persisted and also reaches SigningCredentials as the secret.
        assertEquals("baru12345", again.password);
        assertEquals("baru12345", SigningCredentials.instance.secret);

        again.clearSession();
        PrefsStore store = AppPreferences.instance.prefs;
        // Clearing removes both stored entries and the signing key, so a later load is signed out.
        assertFalse(store.preferences.contains(store.encodeKey("profile")));
        assertFalse(store.preferences.contains(store.encodeKey("credential")));
        assertNull(SigningCredentials.instance.key);
        UserSession signedOut = new UserSession();
        signedOut.loadSession();
        assertFalse(signedOut.loggedIn);
    }
}
