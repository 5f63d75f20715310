/*
 * Holds the signed-in user's name, phone, email and password in memory and mirrors them to
 * preferences as two JSON strings under profile and credential. Loading, saving or changing the
 * password also copies the phone and password into SigningCredentials.instance as key and secret,
 * and clearSession sets both to null. AppPreferences.instance must exist before any method runs,
 * because it is used without checks.
 */
package app.ui;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.contacts.AppUtils;
import core.storage.PrefsStore;

public class UserSession {

    public static UserSession instance;

    public String name;
    public String handphone;
    public String email;
    public String password;
    public boolean loggedIn;

    public void loadSession() throws JSONException {
        JSONObject profile = null;
        String profileData = AppPreferences.instance.prefs.getString("profile", null);
        // An absent or empty string counts as no profile. A non-empty value that is not a JSON
        // object throws JSONException.
        if (!TextUtils.isEmpty(profileData)) {
            profile = new JSONObject(profileData);
        }

        // Setting loggedIn to false here does not clear name, email or other fields left over from
        // an earlier session.
        if (profile == null) {
            loggedIn = false;
        } else {
            JSONObject credential = null;
            String credentialData = AppPreferences.instance.prefs.getString("credential", null);
            if (!TextUtils.isEmpty(credentialData)) {
                credential = new JSONObject(credentialData);
            }

            if (credential == null) {
                loggedIn = false;
            } else {
                // A missing name, email, handphone or password key throws JSONException before
                // loggedIn is set, and some fields may already have been assigned.
                this.name = profile.getString("name");
                this.email = profile.getString("email");
                this.handphone = credential.getString("handphone");
                this.password = credential.getString("password");
                SigningCredentials.instance.key = handphone;
                SigningCredentials.instance.secret = password;
                loggedIn = true;
            }
        }
    }

    /**
     * Rewrites the whole credential entry using the phone already held in memory, so a session
     * must have been loaded or saved first.
     */
    public void updatePassword(String password) throws JSONException {
        this.password = password;
        SigningCredentials.instance.secret = password;
        JSONObject credential = new JSONObject();
        credential.put("handphone", handphone);
        credential.put("password", this.password);
        PrefsStore.PrefsEditor editor = AppPreferences.instance.prefs.edit();
        editor.putString("credential", credential.toString());
        editor.delegate.apply();
    }

    public void saveSession(JSONObject profile, String handphone, String password) throws JSONException {
        this.name = profile.getString("name");
        this.email = profile.getString("email");
        // The phone is normalized once here. The stored credential and the signing key both use
        // the converted form, not the caller's input.
        this.handphone = AppUtils.toInternationalPhone(handphone);
        this.password = password;
        // Profile and credential are written with two separate apply calls.
        PrefsStore.PrefsEditor editor = AppPreferences.instance.prefs.edit();
        editor.putString("profile", profile.toString());
        editor.delegate.apply();

        JSONObject credential = new JSONObject();
        credential.put("handphone", this.handphone);
        credential.put("password", this.password);
        PrefsStore.PrefsEditor editor2 = AppPreferences.instance.prefs.edit();
        editor2.putString("credential", credential.toString());
        editor2.delegate.apply();

        SigningCredentials.instance.key = this.handphone;
        SigningCredentials.instance.secret = password;
        loggedIn = true;
    }

    public void clearSession() {
        loggedIn = false;
        SigningCredentials.instance.key = null;
        SigningCredentials.instance.secret = null;
        AppPreferences preferences = AppPreferences.instance;
        PrefsStore.PrefsEditor editor = preferences.prefs.edit();
        // Removal skips PrefsEditor and goes straight to its delegate, so the key is passed
        // through encodeKey first.
        editor.delegate.remove(preferences.prefs.encodeKey("profile"));
        editor.delegate.apply();
        PrefsStore.PrefsEditor editor2 = preferences.prefs.edit();
        editor2.delegate.remove(preferences.prefs.encodeKey("credential"));
        editor2.delegate.apply();
    }
}
