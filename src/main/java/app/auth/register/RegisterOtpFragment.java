/*
 * Asks for a phone number and requests a wa.me link from "profile/wa_request", sending the number
 * with a six-character request code. The code is the first six characters of a Base64 SHA-256 over
 * a persistent device ID, the local timestamp and a random four-digit number. The device ID is
 * built once from Build fields and stored under "device_id" in AppPreferences. Each outcome passes
 * the code, the phone and any tokens to AuthActivity.setSessionData, with true only when "data"
 * arrived. On success the wa_url is opened with ACTION_VIEW. The "mode" argument only changes the
 * title.
 */
package app.auth.register;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import core.network.ResponseCallback;
import core.storage.PrefsStore;
import app.ui.BaseFragment;
import app.ui.AppPreferences;
import app.util.HashUtils;

import com.fenlator.logistic.library.MyApplication;
import com.fenlator.logistic.pages.register.AuthActivity;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterOtpFragment extends BaseFragment {

    public EditText phoneInput;
    public MaterialButton nextButton;
    public AuthActivity authActivity;
    /**
     * Read from the "mode" argument in onCreate; it stays 0 when there are no arguments.
     */
    public int mode;

    public final View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Balik ke login
            authActivity.showMode(3);
        }
    };
    public final View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String phone = Objects.requireNonNull(phoneInput.getText()).toString();

            // Generate request-code 6 karakter
            SecureRandom rng = new SecureRandom();
            // nextInt(9000) returns 0 to 8999, so seed is 1000 to 9999 and always has four digits.
            int seed = rng.nextInt(9000) + 1000;
            StringBuilder sb = new StringBuilder();

            // Previously generated device ID?
            String deviceId = AppPreferences.instance.prefs.getString("device_id", null);

            // Generate device ID baru
            if (deviceId == null) {
                // Built only when no stored value exists; later taps, including after restarts,
                // reuse the saved ID.
                deviceId = "35" +
                        Build.BOARD +
                        Build.BRAND +
                        Build.DEVICE +
                        Build.MANUFACTURER +
                        Build.MODEL +
                        Build.PRODUCT +
                        Build.HARDWARE;
                try {
                    // Build.SERIAL is read by reflection. Any failure, including a null value that
                    // requireNonNull turns into an exception, falls to the catch branch.
                    String serial = Objects.requireNonNull(Build.class.getField("SERIAL").get(null)).toString();

                    // The int hash codes are widened to long to form the UUID's high and low
                    // halves. Its text is hashed with SHA-256 to Base64, then Base64-encoded
                    // again, URL-safe, without padding or line breaks.
                    UUID dUuid = new UUID(deviceId.hashCode(), serial.hashCode());
                    String hashed = HashUtils.sha256Base64(dUuid.toString());
                    deviceId = Base64.encodeToString(Objects.requireNonNull(hashed).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                } catch (Exception e) {
                    // Serial tidak tersedia
                    UUID dUuid = new UUID(deviceId.hashCode(), -905839116);
                    // Same steps with a fixed low half, so devices without a readable serial
                    // differ only through their Build fields.
                    String hashed = HashUtils.sha256Base64(dUuid.toString());
                    deviceId = Base64.encodeToString(Objects.requireNonNull(hashed).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                }
                // Save device ID
                PrefsStore.PrefsEditor prefsEditor = AppPreferences.instance.prefs.edit();
                prefsEditor.putString("device_id", deviceId);
                prefsEditor.delegate.apply();
            }

            sb.append(deviceId);

            // The format has second precision, so two taps within the same second differ only by
            // the seed.
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            sb.append(simpleDate.format(new Date()));
            sb.append(seed);

            // The code is derived before the phone is validated, so a rejected number still
            // creates and saves the device ID on first use.
            final String requestCode = HashUtils.sha256Base64(sb.toString()).substring(0, 6);

            // Periksa dulu
            if (phone.isEmpty())
                showToast(getString(R.string.error_handphone_empty));
            // Handphone akurat?
            else if (phone.length() < 10)
                showToast(getString(R.string.error_handphone_wrong));
            else {
                // Inputs are re-enabled on error, on missing "data" and on a parse failure, but
                // stay disabled after a successful link request.
                setInputsEnabled(false);

                HashMap<String, String> data = new HashMap<>();
                data.put("phone", phone);
                data.put("request_code", requestCode);

                // Minta wa.me link
                showProgress();
                MyApplication.instance.apiClient.request("profile/wa_request", data, new ResponseCallback() {
                    @Override
                    public void onError(String error, JSONObject response) {
                        setInputsEnabled(true);
                        // The attempt is recorded as failed with empty tokens, so AuthActivity
                        // still holds the code and phone that were sent.
                        authActivity.setSessionData(false, requestCode, phone, "");

                        dismissProgress();
                        ensureActivity();
                        if (activity != null) activity.showError(error);
                    }

                    @Override
                    public void onSuccess(JSONObject response, String message) {
                        dismissProgress();

                        try {
                            // With data, inputs stay disabled, so the code can't be requested
                            // again while the link is open.
                            if (response.has("data")) {
                                // Ambil link-link-nya
                                JSONObject data = response.getJSONObject("data");
                                // Ke wa.me
                                String url = data.getString("wa_url");
                                // Both keys are required. A missing one throws JSONException,
                                // which takes the catch branch and records the attempt as failed.
                                String tokens = data.getString("tokens");

                                // The session is stored before the link is opened, so it is kept
                                // even when the fragment is no longer added and no intent is
                                // started.
                                authActivity.setSessionData(true, requestCode, phone, tokens);

                                // Buat intent tembak wa.me
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                // Once the user has left the screen, no link is opened.
                                if (isAdded()) startActivity(intent);
                            } else {
                                setInputsEnabled(true);
                                // In this branch setSessionData is not called, unlike the error
                                // and parse-failure branches.
                                showError(getString(R.string.invalid_response_format));
                            }
                        } catch (JSONException e) {
                            // Status gagal
                            setInputsEnabled(true);
                            authActivity.setSessionData(false, requestCode, phone, "");

                            showError(e.getMessage());
                        }
                    }
                });
            }

        }
    };

    /**
     * Set input-input agar enabled/disabled. Pada awalnya di-set enable, ketika proses, di-disable
     *
     * @param enabled Apakah di-enable?
     */
    public void setInputsEnabled(boolean enabled) {
        // Both views come from onViewCreated, so calling this before the view exists throws a
        // NullPointerException.
        phoneInput.setEnabled(enabled);
        nextButton.setEnabled(enabled);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AuthActivity) authActivity = (AuthActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle st = getArguments();
        // getInt returns 0 when the key is absent, which matches the default of the field.
        if (st != null) mode = st.getInt("mode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_otp_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Handphone input
        phoneInput = view.findViewById(R.id.etHandphone);
        nextButton = view.findViewById(R.id.btnNext);
        TextView loginText = view.findViewById(R.id.txtLogin);

        nextButton.setOnClickListener(nextClickListener);
        loginText.setOnClickListener(loginClickListener);

        MaterialButton backButton = view.findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Objects.requireNonNull(getActivity()).finish();
            }
        });

        // Mode lupa password
        if (mode == 4) {
            // Mode 4 only swaps the title text; the request flow stays the same.
            TextView title = view.findViewById(R.id.txtTitle);
            title.setText(getString(R.string.lupa_password));
        }
    }

}
