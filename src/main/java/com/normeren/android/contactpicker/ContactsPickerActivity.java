/*
 * Lets the user pick a contact. It starts with ContactListFragment; when a contact id is reported,
 * ContactPhoneFragment for that id replaces the list on the back stack. Choosing a number returns
 * it with the contact's name as a RESULT_OK result under "phone_number" and "contact_name", and
 * the picker closes.
 */
package com.normeren.android.contactpicker;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.contacts.ContactListFragment;
import app.contacts.ContactPhoneFragment;
import app.contacts.OnContactSelectedListener;

import com.sicepatklik.sicepatpoint.R;

public class ContactsPickerActivity extends AppCompatActivity implements OnContactSelectedListener {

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
		// The phone fragment receives the chosen id under the "contact_id" argument.
		Fragment f = new ContactPhoneFragment();
		Bundle args = new Bundle();
		args.putLong("contact_id", contactId);
		f.setArguments(args);

		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.replace(R.id.fragment_container, f);
		// add the transaction to the back stack
		ft.addToBackStack(null);
		// Because the transaction is on the back stack, pressing back brings the contact list
		// back.
		ft.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);

		ContactListFragment f = new ContactListFragment();
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fragment_container, f);
		// A recreated picker keeps the fragments it restored.
		if (savedInstanceState == null) ft.commit();

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// Enables the up arrow in the action bar and sets a fixed title; skipped when the
			// theme has no action bar.
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("Select contact");
		}
	}
}
