/*
 * Hosts the OTP, registration form, welcome, login and password-reset screens in one frame,
 * switching among them with showMode by an integer mode. The mode comes from the launch extras, or
 * is the welcome screen when there are no extras. Fragments and callbacks share the session fields
 * phone, token and requestCode, which setSessionData fills. When the activity resumes in an OTP
 * mode with needsWaCheck set, it posts a one-time "profile/wa_check" request whose answer goes to
 * AuthCallback.
 */
package com.fenlator.logistic.pages.register;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.location.model.Area;
import app.pages.register.AuthCallback;
import app.auth.register.ForgetPasswordFragment;
import app.auth.register.RegisterFormFragment;
import app.auth.register.RegisterLoginFragment;
import app.auth.register.RegisterOtpFragment;
import app.auth.register.AuthWelcomeFragment;
import app.ui.BaseActivity;

import com.fenlator.logistic.library.MyApplication;
import com.sicepatklik.sicepatpoint.R;

import java.util.HashMap;

public class AuthActivity extends BaseActivity {
    public RegisterOtpFragment cachedFragment;

    public String phone, token, requestCode;
    public int mode;
    public boolean needsWaCheck;

    /**
     * Records mode, then swaps the fragment in R.id.flLayout: 0 and 4 show the OTP screen, 1 the
     * registration form, 2 the welcome screen, 3 login and 5 password reset. Any other value only
     * updates the field and leaves the current fragment in place.
     */
    public void showMode(int mode) {
        this.mode = mode;
        if (mode == 0 || mode == 4) {
            // Entering an OTP mode clears the flag, so for onResume to run the check,
            // setSessionData with true has to be called after this method, not before.
            needsWaCheck = false;
            // The OTP fragment is created once and reused
            if (cachedFragment == null) {
                RegisterOtpFragment fragment = new RegisterOtpFragment();
                Bundle bundle = new Bundle();
                // The mode argument is written only when the fragment is first built, so after
                // showMode(0) a later showMode(4) reuses a fragment whose argument still holds 0.
                bundle.putInt("mode", this.mode);
                fragment.setArguments(bundle);
                this.cachedFragment = fragment;
            }
            replaceFragment(R.id.flLayout, this.cachedFragment);
        } else if (mode == 1) {
            Fragment fragment = new RegisterFormFragment();
            Bundle bundle = new Bundle();
            // The form and reset screens get phone and request code from these arguments, so they
            // see the values held when showMode is called; requestCode is still null unless
            // setSessionData ran first.
            bundle.putString("phone", this.phone);
            bundle.putString("request_code", this.requestCode);
            fragment.setArguments(bundle);
            replaceFragment(R.id.flLayout, fragment);
        } else if (mode == 2) {
            replaceFragment(R.id.flLayout, new AuthWelcomeFragment());
        } else if (mode == 3) {
            replaceFragment(R.id.flLayout, new RegisterLoginFragment());
        } else if (mode == 5) {
            Fragment fragment = new ForgetPasswordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("phone", this.phone);
            bundle.putString("request_code", this.requestCode);
            fragment.setArguments(bundle);
            replaceFragment(R.id.flLayout, fragment);
        }
    }

    /**
     * Stores the values that showMode hands to later fragments and that onResume sends with the
     * check.
     */
    public void setSessionData(boolean needsWaCheck, String requestCode, String phone, String token) {
        this.needsWaCheck = needsWaCheck;
        this.requestCode = requestCode;
        this.phone = phone;
        this.token = token;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 with a successful result only logs the returned pin location; nothing is
        // stored.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Area location = data.getParcelableExtra("location");
            if (location != null) {
                Log.d("TAG", "PIN Location: " + location.latitude + ", " + location.longitude);
            } else {
                Log.d("TAG", "Unknown location");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_activity);

        // The "handphone" extra becomes phone; missing keys default to empty strings and mode 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.token = bundle.getString("token", "");
            this.phone = bundle.getString("handphone", "");
            showMode(bundle.getInt("mode", 0));
        } else {
            this.token = "";
            this.phone = "";
            // With no extras at all, the welcome screen is shown.
            showMode(2);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the request so the check runs once per setSessionData call,
        // not on every resume; progress is shown while it is pending.
        if ((mode == 0 || mode == 4) && needsWaCheck) {
            needsWaCheck = false;
            HashMap<String, String> param = new HashMap<>();
            param.put("token", token);
            param.put("request_code", requestCode);
            showProgress();
            MyApplication.instance.apiClient.request("profile/wa_check", param, new AuthCallback(this));
        }
    }
}
