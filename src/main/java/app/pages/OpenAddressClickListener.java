/*
 * Routes the home screen's address click by login state and the selected order tab. Logged-out
 * users go to the auth screen. Logged-in users on the pickup tab (selectedTab 1, set by
 * PickupClickListener) open the address screen for a result. Any other tab gets a not-implemented
 * toast.
 */
package app.pages;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.ui.UserSession;

import com.fenlator.logistic.modules.orders.AddressActivity;
import com.fenlator.logistic.pages.register.AuthActivity;
import com.sicepatklik.sicepatpoint.R;

public class OpenAddressClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public OpenAddressClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (UserSession.instance.loggedIn) {
            if (this.fragment.selectedTab == 1) {
                Intent intent = new Intent(
                    this.fragment.getActivity(),
                    AddressActivity.class
                );
                intent.putExtra("mode", 3);
                intent.putExtra("type", 5);
                intent.putExtra("order_type", 1);
                // The request is started from the activity, so the result with request code 3 is
                // delivered to the activity's onActivityResult, not this fragment's.
                this.fragment.requireActivity().startActivityForResult(intent, 3);
            } else {
                this.fragment.showToast(this.fragment.getString(R.string.feature_not_implement));
            }
        } else {
            Activity act = this.fragment.getActivity();
            Intent intent = new Intent(act, AuthActivity.class);
            intent.putExtra("mode", 3);
            act.startActivity(intent);
        }
    }
}
