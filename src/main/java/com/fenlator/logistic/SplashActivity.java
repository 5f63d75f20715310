/*
 * Startup screen: it shows the app version, makes sure "pref_ver" exists, loads the saved session,
 * and requests "settings" for a comma-joined list of keys that ConfigCallback handles. A handler
 * checks isReady after two seconds and then every second; once it is true, the app update info is
 * requested and passed to UpdateCheckListener, or to UpdateErrorListener on failure. The static
 * saveSetting stores one response value in preferences according to its JSON type. The static
 * fetchProfile either requests the profile with the stored credentials or goes straight to the
 * main screen.
 */
package com.fenlator.logistic;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import app.contacts.AppUtils;
import app.splash.ConfigCallback;
import app.splash.StatusCallback;
import app.splash.UpdateCheckListener;
import app.splash.UpdateErrorListener;
import app.ui.ApiRequest;
import app.ui.AppPreferences;
import app.ui.BaseActivity;
import app.ui.UserSession;
import core.storage.PrefsStore;

import com.fenlator.logistic.library.MyApplication;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskExecutors;
import com.sicepatklik.sicepatpoint.R;

import java.util.HashMap;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	/**
	 * Handler and runnable are kept in fields so onDestroy can cancel the pending check.
	 */
	public Handler handler;
	public Runnable checkRunnable;
	/**
	 * Only read in this class; the update check waits until it becomes true.
	 */
	public boolean isReady;

	/**
	 * A key absent from the response does nothing. Strings go through AppPreferences, arrays are
	 * stored as their JSON text, and Integer and Boolean values through their typed setters, each
	 * branch applying its own editor. Any other type, such as a Double like 1.5, a Long or a
	 * nested object, is logged and skipped. For example, 5000 arrives as an Integer and is stored
	 * with putInt.
	 */
	public static void saveSetting(SplashActivity activity, JSONObject response, String key)
			throws JSONException
	{
		if (response.has(key)) {
			Object value = response.get(key);
			if (value instanceof String) {
				AppPreferences.instance.putString(key, (String) value);
			} else if (value instanceof JSONArray) {
				PrefsStore.PrefsEditor editor = AppPreferences.instance.prefs.edit();
				editor.putString(key, value.toString());
				editor.delegate.apply();
			} else if (value instanceof Integer) {
				PrefsStore.PrefsEditor editor = AppPreferences.instance.prefs.edit();
				editor.putInt(key, (Integer) value);
				editor.delegate.apply();
			} else if (value instanceof Boolean) {
				PrefsStore.PrefsEditor editor = AppPreferences.instance.prefs.edit();
				editor.putBoolean(key, (Boolean) value);
				editor.delegate.apply();
			} else {
				Log.d("TAG", key + " unknown");
			}
		}
	}

	/**
	 * A logged-in session signs the "profile" request with its handphone as key and password as
	 * secret, and StatusCallback handles the reply; a guest goes directly to the main screen and
	 * the splash closes.
	 */
	public static void fetchProfile(SplashActivity splashActivity)
	{
		UserSession sess = UserSession.instance;
		if (sess.loggedIn) {
			ApiRequest api = new ApiRequest(splashActivity, MyApplication.instance.getBaseUrl());
			StatusCallback callback = new StatusCallback(splashActivity);
			api.signatureKey = sess.handphone;
			api.signatureSecret = sess.password;
			api.request("profile", new HashMap<>(), callback);
		} else {
			AppUtils.openMainActivity(splashActivity);
			splashActivity.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		isReady = false;

		TextView txtVersion = findViewById(R.id.txtVersion);
		if (txtVersion != null) {
			txtVersion.setText(AppUtils.getAppVersion(this));
		}

		try {
			// -1 is the default for a missing entry, so only the first run writes 0.
			int pref_version = AppPreferences.instance.prefs.getInt("pref_ver", -1);
			if (pref_version < 0) {
				PrefsStore.PrefsEditor editor = AppPreferences.instance.prefs.edit();
				editor.putInt("pref_ver", 0);
				editor.delegate.apply();
			}
			UserSession sess = UserSession.instance;
			sess.loadSession();
		} catch (Exception e) {
			// Any failure during preference setup or session loading is logged and startup
			// continues.
			Log.e("TAG", e.getMessage());
		}

		isReady = false;

		final String[] keys = {AppUtils.asText("info_home"), AppUtils.asText("banner"),
				AppUtils.asText("contact_wa_url"), AppUtils.asText("min_deposit"),
				AppUtils.asText("max_topup"), AppUtils.asText("min_topup"),
				AppUtils.asText("min_insurance_price"), AppUtils.asText("max_weight"),
				AppUtils.asText("msg_libur"), AppUtils.asText("card_cs"),
				AppUtils.asText("card_dropoff"), AppUtils.asText("card_pickup")};
		HashMap<String, String> params = new HashMap<>();
		params.put("flavor", "mcash");
		StringBuilder stringBuilder = new StringBuilder();
		// The first key is appended before the loop so the result has no leading comma; the keys
		// "a", "b", "c" would become "a,b,c".
		stringBuilder.append(keys[0]);
		for (int i = 1; i < keys.length; i++) {
			stringBuilder.append(',').append(keys[i]);
		}
		params.put("key", stringBuilder.toString());
		MyApplication.instance.apiClient.request("settings", params, new ConfigCallback(SplashActivity.this));

		handler = new Handler();
		// The first check runs after 2000 ms; until isReady is true, the same runnable posts
		// itself again every 1000 ms.
		handler.postDelayed(checkRunnable = new Runnable() {
			@Override
			public void run()
			{
				if (isReady) {
					// Drops any pending repost so polling stops once the update check begins.
					handler.removeCallbacks(checkRunnable);

					AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(SplashActivity.this);
					Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
					UpdateCheckListener checkListener = new UpdateCheckListener(SplashActivity.this);
					// Both listeners run on the main thread, so they can work with the activity's
					// views.
					Executor executor = TaskExecutors.MAIN_THREAD;
					appUpdateInfoTask.addOnSuccessListener(executor, checkListener);
					appUpdateInfoTask.addOnFailureListener(executor, new UpdateErrorListener(SplashActivity.this));
				} else {
					handler.postDelayed(this, 1000);
				}
			}
		}, 2000);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancelling here stops the runnable from firing after the activity is destroyed, and
		// clearing the fields drops the references to it.
		if (handler != null && checkRunnable != null) {
			handler.removeCallbacks(checkRunnable);
			handler = null;
			checkRunnable = null;
		}
	}
}
