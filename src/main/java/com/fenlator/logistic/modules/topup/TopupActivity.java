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

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);

        TopupVoucherFragment voucherFragment = new TopupVoucherFragment();
        String voucherTabTitle = getString(R.string.topup_voucher);
        adapter.fragments.add(voucherFragment);
        adapter.titles.add(voucherTabTitle);

        VirtualAccountFragment virtualAccountFragment = new VirtualAccountFragment();
        String vaTabTitle = getString(R.string.virtual_account);
        adapter.fragments.add(virtualAccountFragment);
        adapter.titles.add(vaTabTitle);

        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
