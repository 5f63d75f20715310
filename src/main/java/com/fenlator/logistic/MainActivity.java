/*
 * Main screen hosting a bottom navigation bar whose selection puts a new fragment into the
 * main_activity container. It talks with other screens through sticky EventBus events: while
 * started it receives IntValue events that switch tabs, and loadOrders posts IntValue 3 before
 * fetching "activity/order" and IntValue 2 after filling the shared orders list. onCreate also
 * requests the "page" endpoint for FaqCallback and, when a stored home message exists, shows it
 * one second later. onActivityResult moves to a tab for request codes 3 and 4.
 */
package com.fenlator.logistic;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.contact.ContactFragment;
import app.auth.register.RegisterWelcomeFragment;
import app.contacts.AppUtils;
import app.model.IntValue;
import app.model.Label;
import app.orders.history.TopTabFragment;
import app.pages.HomeFragment;
import app.profile.ProfileFragment;
import app.shipment.model.ShipmentItem;
import app.splash.FaqCallback;
import app.splash.MessageRunnable;
import app.ui.AppPreferences;
import app.ui.BaseActivity;
import app.ui.UserSession;

import core.network.ResponseCallback;

import com.fenlator.logistic.library.MyApplication;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sicepatklik.sicepatpoint.R;


import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	/**
	 * Created once in onCreate; loadOrders clears and refills this same list object instead of
	 * replacing it.
	 */
	public ArrayList<ShipmentItem> orders;
	/**
	 * Zero means no options menu is inflated.
	 */
	public int menuResId;
	public BottomNavigationView bottomNav;

	/**
	 * Being sticky, an IntValue posted before onStart registers this activity is still delivered
	 * once it registers. Code 4 selects the activity tab, 8 the contact tab and 1 the account tab;
	 * any other code is ignored, which includes the 2 and 3 that loadOrders posts.
	 */
	@Subscribe(sticky = true)
	public void eventReceiver(IntValue data)
	{
		// Removed before handling, so the same event is not delivered again at the next
		// registration in onStart.
		EventBus.getDefault().removeStickyEvent(data);
		switch (data.code) {
			case 4:
				// Selecting an item calls navListener, which swaps in the matching fragment.
				bottomNav.setSelectedItemId(R.id.menu_activity);
				break;
			case 8:
				bottomNav.setSelectedItemId(R.id.menu_contact);
				break;
			case 1:
				bottomNav.setSelectedItemId(R.id.menu_account);
				break;
		}
	}

	public void loadOrders()
	{
		// The list is empty during the request, and event 3 is posted before the call starts.
		orders.clear();
		EventBus.getDefault().postSticky(new IntValue(3));
		HashMap<String, String> params = new HashMap<>();
		MyApplication.instance.apiClient.request("activity/order", params, new ResponseCallback() {
			@Override
			public void onError(String message, JSONObject error)
			{
				dismissProgress();
				showToast(message);
			}

			@Override
			public void onSuccess(JSONObject response, String message)
			{
				dismissProgress();
				try {
					// A missing or null "data" leaves the list empty but still posts event 2.
					if (!response.isNull("data")) {
						JSONArray data = response.getJSONArray("data");
						// If an element fails to parse, the loop stops with the items added so far
						// kept, and event 2 is not posted.
						for (int i = 0; i < data.length(); i++) {
							ShipmentItem shipmentItem = new ShipmentItem(data.getJSONObject(i));
							orders.add(shipmentItem);
						}
					}
					EventBus.getDefault().postSticky(new IntValue(2));
				} catch (JSONException e) {
					showToast(e.getMessage());
				}
			}
		});
	}

	/**
	 * Each selection creates a new fragment instance; any id not matched below falls back to
	 * HomeFragment. Returning true keeps the tapped item marked as selected.
	 */
	public final BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
		@Override
		public boolean onNavigationItemSelected(MenuItem item)
		{
			Fragment fragment;
			int id = item.getItemId();
			if (id == R.id.menu_activity) {
				fragment = new TopTabFragment();
			} else if (id == R.id.menu_contact) {
				fragment = new ContactFragment();
			} else if (id == R.id.menu_account) {
				// A guest gets the welcome screen, whose buttons open sign-in and register.
				fragment = UserSession.instance.loggedIn ? new ProfileFragment() : new RegisterWelcomeFragment();
			} else {
				fragment = new HomeFragment();
			}
			replaceFragment(R.id.main_activity, fragment);
			return true;
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request 3 counts only with RESULT_OK; an optional "tab" extra is forwarded as a sticky
		// Label so the tab screen can read it after it is created. Request 4 returns to home
		// whatever the result code is.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			bottomNav.setSelectedItemId(R.id.menu_activity);
			if (data != null && data.hasExtra("tab")) {
				EventBus.getDefault().postSticky(new Label(data.getStringExtra("tab")));
			}
		} else if (requestCode == 4) {
			bottomNav.setSelectedItemId(R.id.menu_home);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if (menuResId != 0) {
			getMenuInflater().inflate(menuResId, menu);
		}
		return true;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Registering here and unregistering in onStop limits event handling to the time the
		// activity is started; any pending sticky events arrive as soon as it registers.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.main_activity);

		orders = new ArrayList<>();

		// get help url
		HashMap<String, String> params = new HashMap<>();
		params.put("flavor", "mcash");
		params.put("category", AppUtils.asText("faq"));
		MyApplication.instance.apiClient.request("page", params,
				new FaqCallback(MainActivity.this));

		bottomNav = findViewById(R.id.bottomNavigationView);
		bottomNav.setOnNavigationItemSelectedListener(navListener);
		// This must come after the listener is set, because the first fragment is loaded through
		// navListener; without a listener no fragment would appear.
		bottomNav.setSelectedItemId(R.id.menu_home);

		// An empty default means nothing is shown; a stored message is displayed 1000 ms later by
		// MessageRunnable.
		String msg = AppPreferences.instance.getString(AppUtils.asText("info_home"), "");
		if (msg != null && !msg.isEmpty()) {
			new Handler().postDelayed(new MessageRunnable(this, msg), 1000);
		}
	}
}
