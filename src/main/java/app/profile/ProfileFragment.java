/*
 * Shows the account tab: the user's name and phone from UserSession, the app version, and buttons
 * that open other screens, web pages or a logout confirmation. onViewCreated sets up the toolbar
 * on the host MainActivity and wires every button. The fragment is registered on the default
 * EventBus between onStart and onStop, and an IntValue with code 7 refreshes the name view.
 */
package app.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.contacts.AppUtils;
import app.model.IntValue;
import app.ui.BaseActivity;
import app.ui.BaseFragment;
import app.ui.UserSession;

import com.fenlator.logistic.MainActivity;
import com.fenlator.logistic.modules.account.RiwayatTransaksiActivity;
import com.fenlator.logistic.pages.FragmentActivity;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Objects;

public class ProfileFragment extends BaseFragment {
    /**
     * Kept as a field because eventReceiver updates it outside onViewCreated.
     */
    public TextView nameView;

    /**
     * As a sticky subscriber, this method also receives the last sticky IntValue at register time
     * in onStart. onViewCreated has already set nameView by then.
     */
    @Subscribe(sticky = true)
    public void eventReceiver(IntValue value) {
        // event 7 refreshes the shown name
        if (value.code == 7) {
            nameView.setText(UserSession.instance.name);
        }
        // Every received value is removed as a sticky event, whatever its code, so it is not
        // delivered again at the next register.
        EventBus.getDefault().removeStickyEvent(value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered only between onStart and onStop. An event posted while the
        // fragment is stopped reaches it later only if it was posted sticky.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The toolbar sits inside the included ilToolbar view, so it is looked up through that
        // view.
        final Toolbar toolbar = view.findViewById(R.id.ilToolbar).findViewById(R.id.toolbar);
        // Throws NullPointerException if the fragment has no activity. The next line also requires
        // the host to be a MainActivity, or the cast throws ClassCastException.
        Objects.requireNonNull(getActivity());
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.menu_tab_account));
        applyActionBarGradient();
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));

        nameView = view.findViewById(R.id.txtFullname);
        TextView phoneView = view.findViewById(R.id.txtHandphone);
        TextView versionView = view.findViewById(R.id.txtVersion);

        // These values are read once here; only the name is updated later, through eventReceiver.
        nameView.setText(UserSession.instance.name);
        phoneView.setText(UserSession.instance.handphone);
        versionView.setText(AppUtils.getAppVersion(getActivity()));

        ImageView editProfileButton = view.findViewById(R.id.imgEditProfile);
        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FragmentActivity.class);
                // The four FragmentActivity buttons differ only in this page extra: 1 for edit
                // profile, 2 for settings, 3 for promo code and 4 for change password.
                intent.putExtra("page", 1);
                Objects.requireNonNull(getActivity());
                getActivity().startActivity(intent);
            }
        });

        TextView buttonSettings = view.findViewById(R.id.btnPengaturan);
        buttonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FragmentActivity.class);
                intent.putExtra("page", 2);
                Objects.requireNonNull(getActivity());
                getActivity().startActivity(intent);
            }
        });

        TextView buttonHistory = view.findViewById(R.id.btnRiwayat);
        buttonHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The history button opens RiwayatTransaksiActivity directly and sends no extras.
                Intent intent = new Intent(getActivity(), RiwayatTransaksiActivity.class);
                Objects.requireNonNull(getActivity());
                getActivity().startActivity(intent);
            }
        });

        TextView buttonPromo = view.findViewById(R.id.btnKodePromo);
        buttonPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FragmentActivity.class);
                intent.putExtra("page", 3);
                Objects.requireNonNull(getActivity());
                getActivity().startActivity(intent);
            }
        });

        TextView buttonChangePassword = view.findViewById(R.id.btnUbahPassword);
        buttonChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FragmentActivity.class);
                intent.putExtra("page", 4);
                Objects.requireNonNull(getActivity());
                getActivity().startActivity(intent);
            }
        });

        TextView buttonTerms = view.findViewById(R.id.btnTerm);
        buttonTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Objects.requireNonNull(getActivity());
                // The terms and privacy buttons both open a web view through AppUtils. They differ
                // only in the key passed to asText and the title string.
                AppUtils.openWebView((BaseActivity) getActivity(), AppUtils.asText("terms"), getString(R.string.syarat_dan_ketentuan_pengguna));
            }
        });

        TextView buttonPrivacy = view.findViewById(R.id.btnKebijakan);
        buttonPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Objects.requireNonNull(getActivity());
                AppUtils.openWebView((BaseActivity) getActivity(), AppUtils.asText("privacy"), getString(R.string.kebijakan_privasi));
            }
        });

        MaterialButton logoutButton = view.findViewById(R.id.btnLogout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout happens only after the user confirms. The negative button is given a null
                // listener.
                showConfirmation(
                    getString(R.string.logout_confirmation_message),
                    getString(R.string.no),
                    null,
                    getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The session is cleared before the event is posted, so whatever
                            // handles code 1 already sees a signed-out session. The post is not
                            // sticky, so only subscribers registered at that moment receive it;
                            // this fragment's own receiver takes no action for code 1.
                            UserSession.instance.clearSession();
                            EventBus.getDefault().post(new IntValue(1));
                        }
                    }
                );
            }
        });
    }
}
