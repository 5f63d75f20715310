/*
 * Shows a profile form prefilled from UserSession and, on Save, checks the email and name, posts
 * them to "profile/update", and on success requests "profile" so ProfileUpdateCallback can store
 * the server's copy. onViewCreated binds the views and attaches saveClickListener, which reads
 * both EditText fields when the button is clicked. The progress indicator shown before the update
 * stays up across both requests and is dismissed by whichever callback ends the chain.
 */
package app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import core.network.ResponseCallback;
import app.ui.BaseActivity;
import app.ui.BaseFragment;
import app.ui.UserSession;

import com.fenlator.logistic.library.MyApplication;
import com.sicepatklik.sicepatpoint.R;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ProfileFormFragment extends BaseFragment {
    public EditText fullNameInput;
    public EditText emailInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_form_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.fullNameInput = view.findViewById(R.id.etFullname);
        // The phone number is only displayed from the session; it is not kept in a field and not
        // sent with the save.
        EditText handphoneInput = view.findViewById(R.id.etHandphone);
        this.emailInput = view.findViewById(R.id.etEmail);
        view.findViewById(R.id.btnSave).setOnClickListener(this.saveClickListener);
        handphoneInput.setText(UserSession.instance.handphone);
        this.emailInput.setText(UserSession.instance.email);
        this.fullNameInput.setText(UserSession.instance.name);
    }

    /**
     * Created as a field initializer, so it exists before onViewCreated attaches it, but it
     * dereferences emailInput and fullNameInput only on click.
     */
    public final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String email = ProfileFormFragment.this.emailInput.getText().toString();
            String name = ProfileFormFragment.this.fullNameInput.getText().toString();
            // Checks run in order and only the first failure is toasted, so an empty email hides
            // any problem with the name.
            if (email.isEmpty()) {
                ProfileFormFragment.this.showToast(ProfileFormFragment.this.getString(R.string.error_email_empty));
            } else if (!Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE).matcher(email).matches()) {
                ProfileFormFragment.this.showToast(ProfileFormFragment.this.getString(R.string.error_email_wrong));
            } else if (name.isEmpty()) {
                ProfileFormFragment.this.showToast(ProfileFormFragment.this.getString(R.string.error_fullname_empty));
            } else if (name.length() < 3) {
                // A name of "Al" (2 characters) is rejected and "Ali" is accepted.
                ProfileFormFragment.this.showToast(ProfileFormFragment.this.getString(R.string.error_fullname_wrong));
            } else {
                HashMap<String, String> body = new HashMap<>();
                body.put("email", email);
                body.put("name", name);
                ProfileFormFragment.this.showProgress();
                MyApplication.instance.apiClient.request("profile/update", body, new ResponseCallback() {
                    @Override
                    public void onError(String errorMessage, JSONObject res) {
                        ProfileFormFragment.this.dismissProgress();
                        // ensureActivity runs before the activity field is read; if the field is
                        // still null, no error is shown.
                        ProfileFormFragment.this.ensureActivity();
                        BaseActivity baseActivity = ProfileFormFragment.this.activity;
                        if (baseActivity != null) {
                            baseActivity.showError(errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject res, String message) {
                        // Reload the saved profile
                        HashMap<String, String> params = new HashMap<>();
                        // Progress is not dismissed here; ProfileUpdateCallback dismisses it on
                        // either path of the reload, and on success it writes the returned name
                        // and email into UserSession and prefs.
                        MyApplication.instance.apiClient.request("profile", params, new ProfileUpdateCallback(ProfileFormFragment.this));
                    }
                });
            }
        }
    };
}
