/*
 * Builds the home screen: an order card with pickup and drop-off buttons, a banner pager that a
 * Timer scrolls, a balance and promo area shown only to logged-in users, a tracking search box and
 * a support card. Texts and banners come from AppPreferences, with string resources as fallback.
 * The fragment listens on EventBus only between onStart and onStop. A sticky IntValue with code 9
 * triggers a new balance request through HomeBalanceCallback. The timer is created in
 * onViewCreated and cancelled in onDestroyView, so these two must stay paired.
 */
package app.pages;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.contacts.AppUtils;
import app.model.IntValue;
import app.ui.AppPreferences;
import app.ui.BaseFragment;
import app.ui.UserSession;
import app.widget.slider.Banner;
import app.widget.slider.BannerSliderAdapter;

public class HomeFragment extends BaseFragment {

    public MaterialButton pickupButton, dropOffButton, createOrderButton;
    public LinearLayout toggleLayout;
    public TextView balanceText, wordingText;

    /**
     * selectedTab starts at 0 but is set to 1 in onViewCreated, at the same point where the pickup
     * wording is shown first.
     */
    public int selectedTab, bannerIndex = 0;
    /**
     * A new Timer is created for each view and cancelled in onDestroyView.
     */
    public Timer timer;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.home_fragment, viewGroup, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The matching unregister(this) call is in onStop, so this fragment takes part only
        // between start and stop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops future runs of the scroll task, which holds the ViewPager of the view
        // that is being torn down.
        timer.cancel();
    }

    /**
     * Only a count of 9 triggers a new voucher request. Every message is still handed to
     * removeStickyEvent below, whatever its count.
     */
    @Subscribe(sticky = true)
    public void eventReceiver(IntValue message) {
        if (message.code == 9) {
            AppUtils.requestVoucherAmount(new HomeBalanceCallback(HomeFragment.this));
        }

        // Without this removal, the same sticky event would be delivered again on every onStart
        // and start another voucher request.
        EventBus.getDefault().removeStickyEvent(message);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ViewPager bannerView = view.findViewById(R.id.pagerBanner);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        // With autoRefresh set to true, the tabs follow the adapter's data changes, so the
        // indicator dots appear after notifyDataSetChanged below.
        tabLayout.setupWithViewPager(bannerView, true);

        selectedTab = 1;
        View orderView = view.findViewById(R.id.ilOrder);
        pickupButton = orderView.findViewById(R.id.btnPickup);
        dropOffButton = orderView.findViewById(R.id.btnDropOff);
        createOrderButton = orderView.findViewById(R.id.btnCreateOrder);
        toggleLayout = orderView.findViewById(R.id.llButtonToogle);
        wordingText = orderView.findViewById(R.id.txtWording);

        // Each wording is read once here and handed to its listener, so a later change in
        // preferences only shows when the view is created again.
        String pickupWording = AppPreferences.instance.getString(AppUtils.asText("card_pickup"), getString(R.string.home_text_pickup));
        String dropoffWording = AppPreferences.instance.getString(AppUtils.asText("card_dropoff"), getString(R.string.home_text_dropoff));
        wordingText.setText(pickupWording);
        pickupButton.setOnClickListener(new PickupClickListener(this, pickupWording));
        dropOffButton.setOnClickListener(new DropoffClickListener(this, dropoffWording));
        createOrderButton.setOnClickListener(new OpenAddressClickListener(this));

        ArrayList<Banner> sliderDataArrayList = new ArrayList<>();
        // The adapter starts with an empty list. The banners parsed below show only after
        // notifyDataSetChanged runs.
        BannerSliderAdapter adapter = new BannerSliderAdapter(getActivity(), sliderDataArrayList);
        adapter.clickListener = new HomeBannerClickListener(this);
        bannerView.setAdapter(adapter);

        try {
            String imagesJsonText = AppPreferences.instance.prefs.getString(AppUtils.asText("banner"), null);
            // A missing or empty stored string gives no banners, and the slider count becomes 0.
            JSONArray imagesJsonArray = !TextUtils.isEmpty(imagesJsonText) ? new JSONArray(imagesJsonText) : null;
            if (imagesJsonArray != null) {
                for (int i = 0; i < imagesJsonArray.length(); i++) {
                    JSONObject imageObj = imagesJsonArray.getJSONObject(i);
                    // A bad entry stops the loop, but banners parsed before it are kept. For
                    // example, with three entries where the second has no "url", one banner is
                    // shown and the error is logged.
                    sliderDataArrayList.add(new Banner(imageObj.getString("image"), imageObj.getString("url")));
                }
            }
        } catch (JSONException err) {
            Log.d("TAG", err.getMessage());
        }

        adapter.notifyDataSetChanged();
        // The count is fixed now, so the scroll task works with the banners loaded at view
        // creation.
        final int sliderCount = sliderDataArrayList.size();
        Handler handler = new Handler();
        AutoScrollTask autoScrollTask = new AutoScrollTask(this, sliderCount, bannerView);
        timer = new Timer();
        // The first run comes after 500 ms and then one every 3000 ms on the timer's thread. The
        // Handler is created here, on the main thread.
        timer.schedule(new AutoScrollTimerTask(this, handler, autoScrollTask), 500, 3000);

        LinearLayout saldoLayout = view.findViewById(R.id.ilSaldo);
        balanceText = saldoLayout.findViewById(R.id.txtSaldo);
        // "-" is shown until a balance is set, and the whole area is hidden anyway when logged
        // out.
        balanceText.setText("-");
        saldoLayout.findViewById(R.id.btnTopup).setOnClickListener(new TopupClickListener(this));
        TextView promoView = view.findViewById(R.id.txtLihatPromo);
        promoView.setOnClickListener(new PromoClickListener(this));
        // Being logged in decides both whether the balance and promo areas are visible and whether
        // the balance is requested right away.
        if (UserSession.instance.loggedIn) {
            saldoLayout.setVisibility(View.VISIBLE);
            promoView.setVisibility(View.VISIBLE);
            AppUtils.requestVoucherAmount(new HomeBalanceCallback(this));
        } else {
            saldoLayout.setVisibility(View.GONE);
            promoView.setVisibility(View.GONE);
        }

        LinearLayout searchLayout = view.findViewById(R.id.ilSearch);
        EditText searchInput = searchLayout.findViewById(R.id.etSearch);
        ImageButton searchButton = searchLayout.findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(new TrackingClickListener(this, searchInput));

        View cardCsLayout = view.findViewById(R.id.ilCardCs);
        TextView textCs = cardCsLayout.findViewById(R.id.txtContent);
        // The support card text comes from preferences, falling back to a resource string.
        String textCsValue = AppPreferences.instance.getString(AppUtils.asText("card_cs"), getString(R.string.lorem_ipsum));
        textCs.setText(textCsValue);
        cardCsLayout.setOnClickListener(new SupportClickListener(this));
    }
}
