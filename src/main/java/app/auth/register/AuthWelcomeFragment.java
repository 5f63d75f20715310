/*
 * Shows the welcome screen of the auth flow. Its two buttons hand control back to the hosting
 * AuthActivity by asking for mode 0 (register) or mode 3 (login), and a text view shows the app
 * version. The activity reference is captured in onAttach and used only by the click listeners.
 */
package app.auth.register;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.contacts.AppUtils;
import app.ui.BaseFragment;

import com.fenlator.logistic.pages.register.AuthActivity;
import com.sicepatklik.sicepatpoint.R;

import java.util.Objects;

public class AuthWelcomeFragment extends BaseFragment
{
    // Objek-objek
    public AuthActivity authActivity;

    // Listener-listener
    public final View.OnClickListener registerClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Pindah ke register
            authActivity.showMode(0);
        }
    }, loginClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Pindah ke login
            authActivity.showMode(3);
        }
    };

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast is guarded, so a host that is not an AuthActivity leaves the field null, and
        // either button tap would then throw a NullPointerException.
        if (context instanceof AuthActivity) authActivity = (AuthActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.register_welcome_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        Button
                registerButton = view.findViewById(R.id.btnRegister),
                loginButton = view.findViewById(R.id.btnLogin);

        registerButton.setOnClickListener(registerClickListener);
        loginButton.setOnClickListener(loginClickListener);

        TextView versionView = view.findViewById(R.id.txtVersion);
        // requireNonNull makes a detached fragment fail right here instead of passing null into
        // AppUtils.getAppVersion.
        versionView.setText(AppUtils.getAppVersion(Objects.requireNonNull(getActivity())));
    }

}
