/*
 * Handles sign-in: it reads the username and password fields, rejects an empty one with an error,
 * then posts both to the "site/login" endpoint through the application's shared API client while a
 * progress indicator is shown. On success the response's "data" object is saved in the shared user
 * session together with the typed credentials, the main screen opens and this screen finishes; an
 * error or an unparsable response shows its message instead. The register button opens
 * AuthActivity with a "mode" extra of 0.
 */
package com.fenlator.logistic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.contacts.AppUtils;
import app.ui.BaseActivity;
import app.ui.UserSession;

import core.network.ResponseCallback;

import com.fenlator.logistic.library.MyApplication;
import com.fenlator.logistic.pages.register.AuthActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.sicepatklik.sicepatpoint.R;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	/**
	 * Assigned in onCreate and read only when a listener runs, so both listeners depend on
	 * onCreate having run first.
	 */
	public TextInputEditText usernameInput, passwordInput;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		usernameInput = findViewById(R.id.etUsername);
		passwordInput = findViewById(R.id.etPassword);
		Button btnRegister = findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(registerListener);

		MaterialButton btnLogin = findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(loginListener);
	}

	/**
	 * Built as a field initializer, so it already exists when onCreate attaches it to the login
	 * button.
	 */
	public final View.OnClickListener loginListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			HashMap<String, String> params = new HashMap<>();
			// requireNonNull throws a NullPointerException if a field returns no text instead of
			// passing null on.
			final String username = Objects.requireNonNull(usernameInput.getText()).toString();
			final String password = Objects.requireNonNull(passwordInput.getText()).toString();

			// Only the first empty field is reported; with both empty, only the handphone error
			// appears.
			if (username.isEmpty()) {
				showError(getString(R.string.error_handphone_empty));
				return;
			} else if (password.isEmpty()) {
				showError(getString(R.string.error_password_empty));
				return;
			}
			// Shown only after validation passes, so the early returns have no indicator to
			// dismiss.
			showProgress();
			params.put("username", username);
			params.put("password", password);
			MyApplication.instance.apiClient.request("site/login", params, new ResponseCallback() {
				@Override
				public void onError(String message, JSONObject error)
				{
					LoginActivity.this.dismissProgress();
					showError(message);
				}

				@Override
				public void onSuccess(JSONObject response, String message)
				{
					try {
						UserSession session = UserSession.instance;
						JSONObject data = response.getJSONObject("data");
						session.saveSession(data, username, password);
						AppUtils.openMainActivity(LoginActivity.this);
						finish();
					} catch (JSONException e) {
						showError(e.getMessage());
					}
					// Runs whether saving succeeded or failed, so the indicator is always
					// dismissed.
					dismissProgress();
				}
			});
		}
	};

	public final View.OnClickListener registerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(LoginActivity.this, AuthActivity.class);
			intent.putExtra("mode", 0);
			startActivity(intent);
		}
	};
}
