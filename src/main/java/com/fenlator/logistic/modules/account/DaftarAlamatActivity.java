/*
 * Shows the user's addresses in a two-tab pager, sender first and receiver second, each an
 * AddressListFragment told its list by a mode argument. While the activity is started it listens
 * on the default EventBus for sticky IntValue events. Code 5 reloads the sender tab and code 6
 * reloads the receiver tab. The handled event is then removed so it is not delivered again.
 */
package com.fenlator.logistic.modules.account;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.model.IntValue;
import app.profile.AddressListFragment;
import app.ui.BaseActivity;
import app.widget.TabPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.sicepatklik.sicepatpoint.R;


public class DaftarAlamatActivity extends BaseActivity {
    public AddressListFragment dataSenderFragment, dataReceiverFragment;

    // 5 reloads the sender addresses, 6 the receiver addresses
    @Subscribe(sticky = true)
    public void eventReceiver(IntValue intValue) {
        // Codes other than 5 and 6 leave both lists unchanged, but the call at the end still
        // runs.
        int code = intValue.code;
        if(code == 5) {
            if(dataSenderFragment != null) {
                dataSenderFragment.loadAddresses();
            }
        } else if(code == 6) {
            if(dataReceiverFragment != null) {
                dataReceiverFragment.loadAddresses();
            }
        }

        // Without this removal the sticky event would be replayed on each later register in
        // onStart, reloading the list again for the same change.
        EventBus.getDefault().removeStickyEvent(intValue);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_daftar_alamat_activity);
        enableBackButton();
        setActionBarTitle(getString(R.string.daftar_alamat));

        ViewPager viewPager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tabLayout);

        Bundle dataReceiverBundle = new Bundle();
        // The receiver fragment gets mode 14 and the sender fragment gets mode 13;
        // AddressListFragment reads this value from its arguments.
        dataReceiverBundle.putInt("mode", 14);
        dataReceiverFragment = new AddressListFragment();
        dataReceiverFragment.setArguments(dataReceiverBundle);

        Bundle dataSenderBundle = new Bundle();
        dataSenderBundle.putInt("mode", 13);
        dataSenderFragment = new AddressListFragment();
        dataSenderFragment.setArguments(dataSenderBundle);

        // Tabs appear in the order they are added, so the sender list is the first tab.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        adapter.addFragment(dataSenderFragment, getString(R.string.data_pengirim));
        adapter.addFragment(dataReceiverFragment, getString(R.string.data_penerima));

        viewPager.setAdapter(adapter);
        // Passing true lets the TabLayout update its tab titles whenever the adapter's data
        // changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart delivers any sticky IntValue posted while this screen was stopped
        // as soon as it returns. onCreate has already run by then, so both fragments exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
