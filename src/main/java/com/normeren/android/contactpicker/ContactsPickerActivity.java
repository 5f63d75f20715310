package com.normeren.android.contactpicker;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.contacts.ContactListFragment;
import app.contacts.ContactPhoneFragment;
import app.contacts.OnContactSelectedListener;
import b.b.c.i;
import b.m.b.a_2;
import b.m.b.z;

import com.sicepatklik.sicepatpoint.R;

public class ContactsPickerActivity extends i implements OnContactSelectedListener {

	@Override
	public void onContactSelected(String phoneNumber, String name)
	{
		Intent data = new Intent();
		data.putExtra("phone_number", phoneNumber);
		data.putExtra("contact_name", name);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onContactIdChanged(long contactId)
	{
		Fragment f = new ContactPhoneFragment();
		Bundle args = new Bundle();
		args.putLong("contact_id", contactId);
		f.setArguments(args);

		z fm = this.getSupportFragmentManager();
		a_2 ft = new a_2(fm);
		ft.f = 4097;
		ft.e(R.id.fragment_container, f);
		// add the transaction to the back stack
		if (!ft.h) {
			throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
		}
		ft.g = true;
		ft.i = null;
		ft.h();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);

		ContactListFragment f = new ContactListFragment();
		z fm = this.getSupportFragmentManager();
		a_2 ft = new a_2(fm);
		ft.e(R.id.fragment_container, f);
		ft.h();

		b.b.c.a_2 actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.n(true);
			actionBar.q("Select contact");
		}
	}
}
