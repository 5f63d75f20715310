/*
 * Wraps a PrefsStore with typed getters and setters, and caches the bundled FAQ JSON in
 * preferences. UserSession reads the static instance to reach the same store.
 */
package app.ui;

import android.content.Context;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

import app.util.FileUtils;
import app.contacts.AppUtils;
import core.storage.PrefsStore;

public class AppPreferences {

    public static AppPreferences instance;
    public final PrefsStore prefs;

    public AppPreferences(Context context) {
        this.prefs = new PrefsStore(context);
    }

    public JSONArray loadFaq(Context context) throws IOException, JSONException {
        // A missing or empty cached value is refilled from files/faq.json and saved before
        // parsing. Stored text that is not a JSON array throws JSONException.
        String key = AppUtils.asText("faq");
        String data = getString(key, null);
        if (data == null) {
            data = FileUtils.readAssetText(context, "files/faq.json");
            putString(key, data);
        } else if (data.isEmpty()) {
            data = FileUtils.readAssetText(context, "files/faq.json");
            putString(key, data);
        }
        return new JSONArray(data);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // Each write opens its own editor and applies it straight away.
        PrefsStore.PrefsEditor editor = prefs.edit();
        editor.putString(key, value);
        editor.delegate.apply();
    }

    public void saveVoucher(int voucher) {
        PrefsStore.PrefsEditor editor = prefs.edit();
        // The voucher goes under the plain key voucher.
        editor.putInt("voucher", voucher);
        editor.delegate.apply();
    }
}
