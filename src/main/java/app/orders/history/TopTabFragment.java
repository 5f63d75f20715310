/*
 * Top-level activity screen with two ViewPager tabs: sender history as OrderStatusTabFragment and
 * recipient history as RecipientListFragment. It also sets the host MainActivity's action bar to
 * this fragment's toolbar, with a title, a gradient and white title text. Based on the session, it
 * then either clears the activity's shared order list or asks the activity to load orders; the
 * status tabs filter that list.
 */
package app.orders.history;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.ui.BaseFragment;
import app.ui.UserSession;
import app.widget.TabPagerAdapter;

import com.fenlator.logistic.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.sicepatklik.sicepatpoint.R;

import java.util.Objects;

public class TopTabFragment extends BaseFragment {

    /**
     * Set in onAttach only for a MainActivity host and cleared in onDetach; onViewCreated
     * dereferences it without a null check.
     */
    @Nullable
    public MainActivity mainActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        }
    }



    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater,
                             @Nullable ViewGroup viewGroup,
                             @Nullable Bundle bundle) {

        return layoutInflater.inflate(R.layout.toptab_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        View toolbarLayout = view.findViewById(R.id.ilToolbar);
        Toolbar toolbar = toolbarLayout.findViewById(R.id.toolbar);
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);


        // The sender tab comes first at position 0 and the recipient tab second at position 1.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), 0);

        OrderStatusTabFragment senderFragment = new OrderStatusTabFragment();
        String senderTitle = getString(R.string.im_sender);
        adapter.fragments.add(senderFragment);
        adapter.titles.add(senderTitle);


        RecipientListFragment recipientFragment = new RecipientListFragment();
        String recipientTitle = getString(R.string.im_recipent);
        adapter.fragments.add(recipientFragment);
        adapter.titles.add(recipientTitle);

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager, true);

        // Cast directly, so the host must be a MainActivity; requireNonNull throws if the fragment
        // has no activity.
        MainActivity activity = (MainActivity) Objects.requireNonNull(getActivity());
        activity.setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.menu_tab_activity));

        applyActionBarGradient();
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(),R.color.colorWhite));

        // Logged out clears the activity's orders so the status tabs show nothing; logged in
        // triggers loadOrders, which fills the list the status tabs read.
        if (!UserSession.instance.loggedIn) {
            mainActivity.orders.clear();
        } else {
            Log.d("TAG","load Activity");
            mainActivity.loadOrders();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mainActivity = null;
    }



}
