/*
 * Runs the registration form: phone, email, full name and password twice, with the phone prefilled
 * and locked when the arguments carry one. The submit listener checks the fields in a fixed order
 * and stops at the first failure. It then posts everything with the request code to
 * "profile/register". On a reply with an object under "data", it saves the session with the typed
 * phone and password, posts a sticky IntValue(1) on EventBus and finishes the host activity.
 * Errors go through ensureActivity and the activity null check, as in the reset screen.
 */
package app.auth.register;

import org.greenrobot.eventbus.EventBus;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import core.network.ResponseCallback;

import com.fenlator.logistic.library.MyApplication;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.model.IntValue;
import app.ui.BaseFragment;
import app.ui.UserSession;

public class RegisterFormFragment extends BaseFragment {

    public EditText phoneField, emailField, fullNameField, passwordField, passwordRepeatField;
    /**
     * Both are read from the arguments in onCreate. A non-empty phone fixes the phone field, and
     * requestCode is sent unchanged.
     */
    public String phone, requestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = getArguments().getString("phone", "");
        requestCode = getArguments().getString("request_code", "");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.register_form_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        phoneField = view.findViewById(R.id.etHandphone);
        emailField = view.findViewById(R.id.etEmail);
        fullNameField = view.findViewById(R.id.etFullname);
        passwordField = view.findViewById(R.id.etPassword);
        passwordRepeatField = view.findViewById(R.id.etPasswordRepeat);

        // With a phone from the arguments the field is filled and disabled, so the value submitted
        // is that number. With "" the user types it.
        if (!phone.isEmpty()) {
            phoneField.setText(phone);
            phoneField.setEnabled(false);
        }

        MaterialButton submitButton = view.findViewById(R.id.btnRegister);
        submitButton.setOnClickListener(submitClickListener);

        MaterialButton backButton = view.findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                // As on the other form screens, back finishes the host activity, and it throws if
                // the fragment has no activity.
                Objects.requireNonNull(activity).finish();
            }
        });
    }

    public final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Editable text = phoneField.getText();
            Objects.requireNonNull(text);
            // This local hides the phone field and holds what is in the input box, which is what
            // gets sent and saved.
            final String phone = text.toString();
            text = passwordField.getText();
            Objects.requireNonNull(text);
            final String password = text.toString();

            text = emailField.getText();
            Objects.requireNonNull(text);
            final String email = text.toString();
            text = fullNameField.getText();
            Objects.requireNonNull(text);
            final String fullname = text.toString();
            text = passwordRepeatField.getText();
            Objects.requireNonNull(text);
            final String passwordRepeat = text.toString();

            if (phone.isEmpty()) {
                showToast(getString(R.string.error_handphone_empty));
                return;
            }
            // A phone shorter than 10 characters is rejected; for example, "081234567" has 9 and
            // fails here.
            if (phone.length() < 10) {
                showToast(getString(R.string.error_handphone_wrong));
                return;
            }
            if (email.isEmpty()) {
                showToast(getString(R.string.error_email_empty));
                return;
            }
            if (!Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE).matcher(email).matches()) {
                showToast(getString(R.string.error_email_wrong));
                return;
            }
            if (fullname.isEmpty()) {
                showToast(getString(R.string.error_fullname_empty));
                return;
            }
            // A full name needs at least 3 characters, so "Al" is rejected.
            if (fullname.length() < 3) {
                showToast(getString(R.string.error_fullname_wrong));
                return;
            }
            if (password.isEmpty()) {
                showToast(getString(R.string.error_password_empty));
                return;
            }
            if (password.length() < 6) {
                showToast(getString(R.string.error_password_wrong));
                return;
            }
            if (passwordRepeat.isEmpty()) {
                showToast(getString(R.string.error_password_repeat_empty));
                return;
            }
            if (!password.equals(passwordRepeat)) {
                showToast(getString(R.string.error_password_not_same));
                return;
            }

            // The registration payload is the reset payload plus "email" and "fullname".
            HashMap<String, String> fields = new HashMap<>();
            fields.put("request_code", requestCode);
            fields.put("phone", phone);
            fields.put("password", password);
            fields.put("password_repeat", passwordRepeat);
            fields.put("email", email);
            fields.put("fullname", fullname);

            showProgress();
            final MyApplication app = MyApplication.instance;
            app.apiClient.request(
                    "profile/register",
                    fields,
                    new ResponseCallback() {
                        @Override
                        public void onError(String errMessage, JSONObject errPayload) {
                            dismissProgress();
                            // Unlike the reset screen, this class declares no activity field of
                            // its own, so the plain name is the one checked after ensureActivity.
                            ensureActivity();
                            if (activity != null) {
                                activity.showError(errMessage);
                            }
                        }

                        @Override
                        public void onSuccess(JSONObject responseJson, String message) {
                            dismissProgress();
                            try {
                                if (responseJson.has("data") && !responseJson.isNull("data")) {
                                    // getJSONObject throws when "data" holds something other than
                                    // an object, such as a string, and that lands in the catch
                                    // below.
                                    JSONObject dataJson = responseJson.getJSONObject("data");

                                    // The captured locals are saved, so the session holds exactly
                                    // the phone and password that passed validation.
                                    UserSession.instance.saveSession(dataJson, phone, password);

                                    // The event is sticky, so a subscriber that registers later
                                    // still receives it. HomeFragment's receiver clears it without
                                    // reloading anything, because it reacts only to code 9.
                                    EventBus.getDefault().postSticky(new IntValue(1));

                                    FragmentActivity activity = getActivity();
                                    // The fragment has no activity when the user left before the
                                    // reply arrived; there is nothing left to close then.
                                    if (activity != null) activity.finish();

                                } else {
                                    showError(getString(R.string.invalid_response_format));
                                }
                            } catch (org.json.JSONException error) {
                                // The raw JSON exception message is shown, and the activity stays
                                // open.
                                showError(error.getMessage());
                            }
                        }
                    }
            );
        }
    };
}
