package com.fenlator.logistic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;

import app.contacts.AppUtils;
import app.model.IntValue;
import app.model.Label;
import app.shipment.model.ShipmentItem;
import app.splash.FaqCallback;
import app.splash.MessageRunnable;
import app.ui.AppPreferences;
import app.ui.BaseActivity;

import c.b.a.f_2;

import com.fenlator.logistic.library.MyApplication;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sicepatklik.sicepatpoint.R;

import f.a.a.c_2;
import f.a.a.l;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	public ArrayList<ShipmentItem> orders;
	public int menuResId;
	public BottomNavigationView bottomNav;

	@l(sticky = true)
	public void eventReceiver(IntValue data)
	{
		c_2.b().l(data);
		switch (data.count) {
			case 4:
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
		orders.clear();
		c_2.b().i(new IntValue(3));
		HashMap<String, String> params = new HashMap<>();
		MyApplication.instance.apiClient.request("activity/order", params, new f_2() {
			@Override
			public void a(String message, JSONObject error)
			{
				dismissProgress();
				showToast(message);
			}

			@Override
			public void b(JSONObject response, String message)
			{
				dismissProgress();
				try {
					if (!response.isNull("data")) {
						JSONArray data = response.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							ShipmentItem shipmentItem = new ShipmentItem(data.getJSONObject(i));
							orders.add(shipmentItem);
						}
					}
					c_2.b().i(new IntValue(2));
				} catch (JSONException e) {
					showToast(e.getMessage());
				}
			}
		});
	}

	public final BottomNavigationView.b_2 navListener = new BottomNavigationView.b_2() {};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 && resultCode == RESULT_OK) {
			bottomNav.setSelectedItemId(R.id.menu_activity);
			if (data != null && data.hasExtra("tab")) {
				c_2.b().i(new Label(data.getStringExtra("tab")));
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
		c_2.b().k(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		c_2.b().n(this);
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
		bottomNav.setSelectedItemId(R.id.menu_home);

		String msg = AppPreferences.instance.getString(AppUtils.asText("info_home"), "");
		if (msg != null && !msg.isEmpty()) {
			new Handler().postDelayed(new MessageRunnable(this, msg), 1000);
		}
	}
}
