/*
 * Reads and writes the app's private preferences file, whose name is the package name plus
 * "_preferences", passing every key through encodeKey on the way in and out. Reads go straight to
 * SharedPreferences with the caller's default. Writes go through PrefsEditor, an inner class so
 * its put methods can call the outer encodeKey; each returns the editor for chaining. It has no
 * commit or apply of its own, so callers finish the edit through its delegate.
 */
package core.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences file; every key is stored under encodeKey(key).
 */
public class PrefsStore {

    public final SharedPreferences preferences;

    public PrefsStore(Context context) {
        this.preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Returns the key unchanged, so stored names match the ones callers pass.
     */
    public String encodeKey(String key) {
        return key;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(encodeKey(key), defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(encodeKey(key), defaultValue);
    }

    public PrefsEditor edit() {
        return new PrefsEditor(preferences.edit());
    }

    public class PrefsEditor {

        public final SharedPreferences.Editor delegate;

        PrefsEditor(SharedPreferences.Editor delegate) {
            this.delegate = delegate;
        }

        public PrefsEditor putString(String key, String value) {
            delegate.putString(encodeKey(key), value);
            return this;
        }

        public PrefsEditor putInt(String key, int value) {
            delegate.putInt(encodeKey(key), value);
            return this;
        }

        public PrefsEditor putBoolean(String key, boolean value) {
            delegate.putBoolean(encodeKey(key), value);
            return this;
        }
    }
}
