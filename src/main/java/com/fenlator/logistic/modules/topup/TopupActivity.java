/*
 * Shows a two-tab top-up screen, with a voucher page and a virtual-account page held in a
 * ViewPager and tabbed by a TabLayout. onCreate sets the layout, hides the included toolbar view,
 * and sets the title and back button through the base activity's helpers. It then fills the
 * adapter before wiring the tabs to the pager, and the home item closes the activity.
 */
package com.fenlator.logistic.modules.topup;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.widget.TabPagerAdapter;
import app.ui.BaseActivity;
import app.topup.fragment.TopupVoucherFragment;
import app.topup.fragment.VirtualAccountFragment;

import com.google.android.material.tabs.TabLayout;
import com.sicepatklik.sicepatpoint.R;

public class TopupActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.toptab_fragment);

        View toolbarContainer = findViewById(R.id.ilToolbar);
        Toolbar toolbar = toolbarContainer.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);

        setActionBarTitle(getString(R.string.topup_title));
        applyActionBarGradient();

        enableBackButton();

        ViewPager viewPager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tabLayout);

        // Tabs follow the order in which fragments are added below, so the voucher tab comes first
        // and the virtual-account tab second.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);

        adapter.addFragment(new TopupVoucherFragment(), getString(R.string.topup_voucher));
        adapter.addFragment(new VirtualAccountFragment(), getString(R.string.virtual_account));

        viewPager.setAdapter(adapter);

        // Passing true makes the tab layout rebuild its tabs from the adapter whenever the
        // adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // finish() runs first, and the superclass result is still returned for every item.
        if (item.getItemId()==android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
