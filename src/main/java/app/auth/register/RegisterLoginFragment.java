/*
 * Collects a phone number and password, validates them locally, then calls the "profile" endpoint,
 * signed with the international-format phone as key and the password as secret. A non-null "data"
 * object saves the session, posts a sticky IntValue(1) on EventBus and finishes the host activity;
 * anything else shows a login-failed error. The other links switch the AuthActivity to mode 0 or
 * 4, and back finishes the activity. authActivity is set in onAttach and cleared in onDetach, and
 * the callbacks check it before showing an error or finishing.
 */
package app.auth.register;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.contacts.AppUtils;
import app.model.IntValue;
import core.network.ResponseCallback;
import app.ui.ApiRequest;
import app.ui.BaseFragment;
import app.ui.UserSession;

import com.fenlator.logistic.library.MyApplication;
import com.fenlator.logistic.pages.register.AuthActivity;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterLoginFragment extends BaseFragment
{
    // Objek-objek
    public AuthActivity authActivity;

    // Input-input
    public EditText handphoneInput, passwordInput;

    // Tombol-tombol
    public MaterialButton loginButton;

    // Listener-listener
    public final View.OnClickListener forgotClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            authActivity.showMode(4);
        }
    }, registerClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            authActivity.showMode(0);
        }
    }, loginClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(final View v)
        {
            // Ambil-ambil field-field
            final String handphone = Objects.requireNonNull(handphoneInput.getText()).toString(),
                    password = Objects.requireNonNull(passwordInput.getText()).toString();


            // The checks run in order and stop at the first failure. For example, "08123" (5
            // characters) gets the wrong-number toast without the password being looked at. Only
            // the length is checked, not the characters.
            if (handphone.isEmpty()) showToast(getString(R.string.error_handphone_empty));
            else if (handphone.length() < 10)
                showToast(getString(R.string.error_handphone_wrong));
            else if (password.isEmpty())
                showToast(getString(R.string.error_password_empty));
            else
            {
                // Buat API request-nya
                setInputsEnabled(false);
                showProgress();

                // Inputs are disabled and progress is shown before the request starts; both
                // callbacks re-enable the inputs and dismiss the progress.
                ApiRequest request = new ApiRequest(getContext(), MyApplication.instance.getBaseUrl());
                // Only the signature uses the converted number; saveSession below still receives
                // the phone exactly as typed.
                final String intlHandphone = AppUtils.toInternationalPhone(handphone);

                // Buat callback-nya
                ResponseCallback callback = new ResponseCallback()
                {
                    @Override
                    public void onError(String error, JSONObject response)
                    {
                        // Enable input-input
                        setInputsEnabled(true);
                        // Dismiss progress
                        dismissProgress();

                        // Nothing is shown once the user has left the screen.
                        if (authActivity != null) showError(getString(R.string.login_failed));
                    }

                    // Progress is dismissed and inputs are re-enabled before parsing, so every
                    // outcome, including a parse failure, leaves the form usable again.
                    @Override
                    public void onSuccess(JSONObject response, String message)
                    {
                        // Dismiss progress
                        dismissProgress();
                        // Enable input-input
                        setInputsEnabled(true);

                        // Jika data-nya valid, data null untuk menandakan adanya error
                        try
                        {
                            // isNull is true both when "data" is missing and when it is JSON null,
                            // so either case counts as a failed login.
                            if (!response.isNull("data"))
                            {
                                // Ambi data-nya
                                JSONObject data = response.getJSONObject("data");

                                // Simpan ke session
                                UserSession.instance.saveSession(data, handphone, password);

                                // Pesan
                                EventBus.getDefault().postSticky(new IntValue(1));

                                // Selesai
                                if (authActivity != null) authActivity.finish();
                            }
                            else if (authActivity != null) showError(getString(R.string.login_failed));
                        }
                        catch (JSONException e)
                        {
                            // Reached when "data" is present but not a JSON object; the parser's
                            // message is shown as is.
                            showError(e.getMessage());
                        }
                    }
                };
                // Phone and password reach the request only as signatureKey and signatureSecret;
                // the parameter map sent with "profile" is empty.
                request.signatureKey = intlHandphone;
                request.signatureSecret = password;
                request.request("profile", new HashMap<String, String>(), callback);
            }
        }
    };

    /**
     * Set input-input agar enabled/disabled. Pada awalnya di-set enable, ketika proses, di-disable
     *
     * @param enabled Apakah di-enable?
     */
    public void setInputsEnabled(boolean enabled)
    {
        // The fields are assigned in onViewCreated, so calling this before the view exists throws
        // a NullPointerException.
        handphoneInput.setEnabled(enabled);
        passwordInput.setEnabled(enabled);
        loginButton.setEnabled(enabled);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof AuthActivity) authActivity = (AuthActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.register_login_fragment, container, false);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Once this is null, callbacks that arrive later skip showError and finish.
        authActivity = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        handphoneInput = view.findViewById(R.id.etHandphone);
        passwordInput = view.findViewById(R.id.etPassword);
        loginButton = view.findViewById(R.id.btnLogin);

        // Tombol-tombol
        TextView registerText = view.findViewById(R.id.txtDaftar),
                forgotText = view.findViewById(R.id.txtForget);

        // Each listener is a field created with the fragment, so its code always reads the current
        // input fields and authActivity.
        loginButton.setOnClickListener(loginClickListener);
        registerText.setOnClickListener(registerClickListener);
        forgotText.setOnClickListener(forgotClickListener);

        MaterialButton backButton = view.findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Balik
                requireActivity().finish();
            }
        });
    }

}
