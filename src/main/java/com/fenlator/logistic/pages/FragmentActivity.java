/*
 * Hosts one of four profile screens in a single frame, chosen by the integer "page" extra: 1 is
 * the profile form, 2 settings, 3 the promo code and 4 the password change. Each case sets the
 * action bar title and puts a new fragment into the frame.
 */
package com.fenlator.logistic.pages;

import android.os.Bundle;
import android.view.MenuItem;

import app.ui.BaseActivity;
import app.profile.ChangePasswordFragment;
import app.profile.ProfileFormFragment;
import app.profile.ProfileSettingsFragment;
import app.profile.PromoCodeFragment;

import com.sicepatklik.sicepatpoint.R;

public class FragmentActivity extends BaseActivity {

    public int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.framelayout_activity);

        Bundle extras = this.getIntent().getExtras();

        page = 0;
        // With no extras, or a bundle without a "page" key, getInt yields 0, so no case below
        // matches and the frame stays empty with only the back button shown.
        if (extras!=null) page = extras.getInt("page");

        enableBackButton();

        // Any value outside 1 to 4 leaves the title and content unset.
        switch (page) {
            case 1:
                setActionBarTitle(getString(R.string.ubah_profile));
                replaceFragment(R.id.flLayout, new ProfileFormFragment());
                break;
            case 2:
                setActionBarTitle(getString(R.string.pengaturan));
                replaceFragment(R.id.flLayout, new ProfileSettingsFragment());
                break;
            case 3:
                setActionBarTitle(getString(R.string.kode_promo_voucher));
                replaceFragment(R.id.flLayout, new PromoCodeFragment());
                break;
            case 4:
                setActionBarTitle(getString(R.string.change_password));
                replaceFragment(R.id.flLayout, new ChangePasswordFragment());
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass still receives every item after the home check.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
