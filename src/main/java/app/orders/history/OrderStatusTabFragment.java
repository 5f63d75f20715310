/*
 * Hosts the sender-side order history as six OrderListFragment tabs in a ViewPager, each built
 * with one status key. A sticky Label event received while the fragment is started moves the pager
 * to the tab for that status and is then removed.
 */
package app.orders.history;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.model.Label;
import app.ui.BaseFragment;
import app.widget.TabPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.sicepatklik.sicepatpoint.R;

public class OrderStatusTabFragment extends BaseFragment {
    /**
     * Kept as a field so eventReceiver can change the current page.
     */
    public ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_base_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        pager = view.findViewById(R.id.viewPager);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), 0);

        // Tab positions follow the order of these adds: waiting 0, on_process 1, payment_failed 2,
        // delivery 3, cancel 4, all 5. eventReceiver depends on the first three.
        OrderListFragment waitingOrders = OrderListFragment.newInstance("waiting");
        String waitingTitle = getString(R.string.waiting_for_payment);
        adapter.fragments.add(waitingOrders);
        adapter.titles.add(waitingTitle);

        OrderListFragment onProcessOrders = OrderListFragment.newInstance("on_process");
        String onProcessTitle = getString(R.string.on_process);
        adapter.fragments.add(onProcessOrders);
        adapter.titles.add(onProcessTitle);

        OrderListFragment paymentFailed = OrderListFragment.newInstance("payment_failed");
        String paymentFailedTitle = getString(R.string.payment_failed);
        adapter.fragments.add(paymentFailed);
        adapter.titles.add(paymentFailedTitle);

        // "delivery" has no grouping case in OrderListFragment, so it lists only orders whose
        // status equals "delivery".
        OrderListFragment deliveredOrders = OrderListFragment.newInstance("delivery");
        String heading = getString(R.string.delivered);
        adapter.fragments.add(deliveredOrders);
        adapter.titles.add(heading);

        OrderListFragment cancelOrders = OrderListFragment.newInstance("cancel");
        heading = getString(R.string.cancel);
        adapter.fragments.add(cancelOrders);
        adapter.titles.add(heading);

        OrderListFragment allOrders = OrderListFragment.newInstance("all");
        heading = getString(R.string.all);
        adapter.fragments.add(allOrders);
        adapter.titles.add(heading);

        pager.setAdapter(adapter);
        // The tab titles come from the adapter's titles list, matched to the pages by position.
        tabLayout.setupWithViewPager(pager, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A sticky Label posted before this point is delivered on registration, which comes after
        // onViewCreated, so pager is already set.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    // Switches to the tab of the requested status; unknown statuses open the first tab.
    @Subscribe(sticky = true)
    public void eventReceiver(Label text) {
        // Example: "on_process" moves to tab 1. "delivery", "cancel" and "all" have no case, so
        // they also land on tab 0.
        int selectedTab = 0;
        switch (text.text) {
            case "waiting":
                selectedTab = 0;
                break;
            case "payment_failed":
                selectedTab = 2;
                break;
            case "on_process":
                selectedTab = 1;
                break;
        }
        pager.setCurrentItem(selectedTab, true);
        // Removed so the tab switch is not applied again when the fragment restarts.
        EventBus.getDefault().removeStickyEvent(text);
    }
}
