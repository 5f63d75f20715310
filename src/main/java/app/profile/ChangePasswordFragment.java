/*
 * Changes the signed-in user's password. The save button checks the three inputs in a fixed order
 * and stops at the first failure with a toast. Only when every check passes does it show progress
 * and send the old, new and repeated password to profile/update_password. On success, the stored
 * session password is updated before the screen closes with a message.
 */
package app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import core.network.ResponseCallback;
import app.ui.BaseFragment;
import app.ui.UserSession;

import com.fenlator.logistic.library.MyApplication;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends BaseFragment {
    public EditText newPasswordInput;
    public EditText currentPasswordInput;
    public EditText repeatPasswordInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_ubah_password_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        currentPasswordInput = view.findViewById(R.id.etCurrentPassword);
        newPasswordInput = view.findViewById(R.id.etNewPassword);
        repeatPasswordInput = view.findViewById(R.id.etRepeatPassword);

        MaterialButton saveButton = view.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(saveClickListener);
    }

    public final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String newPassword = newPasswordInput.getText().toString();
            final String repeatPassword = repeatPasswordInput.getText().toString();
            final String currentPassword = currentPasswordInput.getText().toString();

            // Each check returns early, so only the first problem is reported. Invalid input sends
            // no request and shows no progress.
            if (currentPassword.isEmpty()) {
                showToast(getString(R.string.error_password_empty));
                return;
            }
            // A length below 6 is rejected, which also covers an empty new password: "abc12" (5
            // characters) fails and "abc123" (6) passes.
            if (newPassword.length() < 6) {
                showToast(getString(R.string.error_password_wrong));
                return;
            }
            if (repeatPassword.isEmpty()) {
                showToast(getString(R.string.error_password_repeat_empty));
                return;
            }
            // The comparison is exact, including case and spaces, so "abc123" and "abc123 " count
            // as different.
            if (!newPassword.equals(repeatPassword)) {
                showToast(getString(R.string.error_password_not_same));
                return;
            }

            final HashMap<String, String> data = new HashMap<>();
            data.put("old_password", currentPassword);
            data.put("password", newPassword);
            // The repeat is sent as well, although it has already matched the new password at this
            // point.
            data.put("password_repeat", repeatPassword);

            showProgress();
            MyApplication.instance.apiClient.request("profile/update_password", data, new ResponseCallback() {
                @Override
                public void onError(String message, JSONObject error) {
                    dismissProgress();
                    ensureActivity();
                    if (activity != null) activity.showError(message);
                }

                @Override
                public void onSuccess(JSONObject response, String responseText) {
                    dismissProgress();
                    try {
                        // If updatePassword throws JSONException, the error text is shown and
                        // showMessageAndFinish is skipped, so the screen stays open.
                        UserSession.instance.updatePassword(newPassword);
                        showMessageAndFinish("Password berhasil diubah");
                    } catch (JSONException e) {
                        showError(e.getMessage());
                    }
                }
            });
        }
    };
}
