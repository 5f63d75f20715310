/*
 * Handles the password-reset step: the user enters a new password twice, and it is sent with the
 * phone and request code from the fragment arguments. onCreate reads the arguments, and
 * onViewCreated binds the fields and buttons. The submit listener runs its checks in a fixed order
 * and stops at the first failure with a toast. Only then does it show progress and call
 * "profile/forget". Its callback either reports the server error through BaseFragment's activity
 * or moves the host AuthActivity to mode 3, using the AuthActivity reference that onAttach stores
 * and onDetach clears.
 */
package app.auth.register;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import core.network.ResponseCallback;

import com.fenlator.logistic.library.MyApplication;
import com.fenlator.logistic.pages.register.AuthActivity;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import app.ui.BaseFragment;

public class ForgetPasswordFragment extends BaseFragment {

    /**
     * Bound in onViewCreated and read only inside submitClickListener, so a click cannot happen
     * before they are set.
     */
    public EditText passwordField, passwordRepeatField;
    /**
     * Copied from the arguments in onCreate and sent unchanged as "phone" and "request_code"; each
     * falls back to "" when its key is missing.
     */
    public String phone, requestCode;
    /**
     * Hides BaseFragment's own activity field, which is why onError reaches the inherited one
     * through ForgetPasswordFragment.super. This one holds the host only when the host is an
     * AuthActivity.
     */
    public AuthActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AuthActivity) {
            activity = (AuthActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was created without a Bundle, so this fragment
        // must always be given one.
        phone = getArguments().getString("phone", "");
        requestCode = getArguments().getString("request_code", "");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference makes a reply that arrives after detach skip showMode instead of
        // driving an activity that has gone.
        activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.register_forget_form_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        passwordField = view.findViewById(R.id.etPassword);
        passwordRepeatField = view.findViewById(R.id.etPasswordRepeat);

        MaterialButton submitButton = view.findViewById(R.id.btnRegister);
        submitButton.setOnClickListener(submitClickListener);

        MaterialButton backButton = view.findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                // Back closes the whole host activity rather than returning to an earlier step,
                // and it throws if the fragment is already detached.
                Objects.requireNonNull(activity).finish();
            }
        });
    }

    public final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Editable text = passwordField.getText();
            Objects.requireNonNull(text);
            final String password = text.toString();
            text = passwordRepeatField.getText();
            Objects.requireNonNull(text);
            final String passwordRepeat = text.toString();

            // The checks run in this order, and only the first failing one is shown. For example,
            // "abc12" (5 characters) stops at the length check with error_password_wrong, even
            // when the repeat field is empty.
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

            // Both password copies go to the server, even though they were just checked to be
            // equal.
            HashMap<String, String> fields = new HashMap<>();
            fields.put("request_code", requestCode);
            fields.put("phone", phone);
            fields.put("password", password);
            fields.put("password_repeat", passwordRepeat);

            // Progress is shown before the request, and each callback dismisses it as its first
            // step so the dialog never outlives the reply.
            showProgress();
            final MyApplication app = MyApplication.instance;
            app.apiClient.request(
                    "profile/forget",
                    fields,
                    new ResponseCallback() {
                        @Override
                        public void onError(String errMessage, JSONObject errPayload) {
                            dismissProgress();
                            // ensureActivity runs before BaseFragment's activity is read, and it is
                            // still checked for null.
                            ensureActivity();
                            if (ForgetPasswordFragment.super.activity != null) {
                                ForgetPasswordFragment.super.activity.showError(errMessage);
                            }
                        }

                        @Override
                        public void onSuccess(JSONObject responseJson, String message) {
                            dismissProgress();
                            // The reset counts as done only when "data" is present and not JSON
                            // null. A reply of {"data":null} takes the else branch.
                            if (responseJson.has("data") && !responseJson.isNull("data")) {
                                // activity is null once the user has left the screen.
                                if (activity != null) activity.showMode(3);
                            } else {
                                // On a malformed reply the user stays on this screen with the form
                                // filled in, so they can submit again.
                                showError(getString(R.string.invalid_response_format));
                            }
                        }
                    }
            );
        }
    };
}
