/*
 * Welcome screen that shows the app version and has two buttons, each of which starts AuthActivity
 * with a different "mode" extra: 3 for login and 0 for register. AuthCallback later moves mode 0
 * on to 1.
 */
package app.auth.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlator.logistic.pages.register.AuthActivity;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import app.contacts.AppUtils;
import app.ui.BaseFragment;

public class RegisterWelcomeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.register_welcome_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MaterialButton loginButton = view.findViewById(R.id.btnLogin);
        MaterialButton registerButton = view.findViewById(R.id.btnRegister);

        loginButton.setOnClickListener(loginClickListener);
        registerButton.setOnClickListener(registerClickListener);

        TextView appVersion = view.findViewById(R.id.txtVersion);
        // requireActivity throws if the fragment is detached, which cannot happen while its view
        // is being set up.
        String version = AppUtils.getAppVersion(requireActivity());
        appVersion.setText(version);
    }

    public final View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), AuthActivity.class);
            // This is the same value 3 that ForgetPasswordFragment passes to showMode after a
            // successful reset.
            intent.putExtra("mode", 3);
            startActivity(intent);
        }
    };

    public final View.OnClickListener registerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), AuthActivity.class);
            // Mode 0 is the state that AuthCallback turns into mode 1 once the OTP is verified.
            intent.putExtra("mode", 0);
            startActivity(intent);
        }
    };
}
