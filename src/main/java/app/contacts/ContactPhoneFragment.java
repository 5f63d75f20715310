/*
 * Lists every phone number stored for one contact and hands the tapped number, with the contact's
 * name, to the hosting activity. onAttach requires the activity to implement
 * OnContactSelectedListener. onActivityCreated reads the contact id from the arguments, queries
 * the phone rows for it, writes the name into a view of the activity and binds the rows through
 * PhoneNumberAdapter. The cursor opened there is closed in onDestroyView, so the two must stay
 * paired.
 */
package app.contacts;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.ListFragment;

import com.sicepatklik.sicepatpoint.R;

public class ContactPhoneFragment extends ListFragment{
    /**
     * Owned by this fragment from onActivityCreated until onDestroyView; the adapter reads from it
     * while the list is shown.
     */
    public Cursor cursor;
    /**
     * Looked up in the activity's layout rather than in the fragment's own view, so the activity
     * must supply a display_name TextView.
     */
    public TextView nameView;
    public OnContactSelectedListener listener;

    /**
     * The number is taken from the row's bound text rather than from the cursor, so it is whatever
     * the adapter wrote into phone_number.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Get the phone number that the user selected
        TextView phoneNumberView = v.findViewById(R.id.phone_number);
        String phoneNumber = phoneNumberView.getText().toString();

        // Get the selected contact's name
        String contactName = this.nameView.getText().toString();

        // Send the data back to the parent activity
        listener.onContactSelected(phoneNumber, contactName);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment must be created with arguments; a missing contact_id key reads as 0.
        long contactId = this.getArguments().getLong("contact_id");
        Activity activity = this.getActivity();

        // CursorAdapter needs the _ID column; LABEL is read only by PhoneNumberAdapter, to show
        // custom labels.
        String[] projection = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.LABEL
        };

        // Returns one row per phone number of the contact; with no sort order given, the provider
        // decides the row order.
        this.cursor = activity.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{Long.toString(contactId)},
                null);

        this.nameView = activity.findViewById(R.id.display_name);
        // With no rows, the name view keeps whatever text it had.
        if (this.cursor.moveToFirst()){
            this.nameView.setText(
                    this.cursor.getString(
                            this.cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                    )
            );
        }

        // Paired with toIds by position: TYPE fills label and NUMBER fills phone_number.
        String[] fromColumns = {
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };

        int[] toIds = {R.id.label, R.id.phone_number};
        SimpleCursorAdapter adapter = new PhoneNumberAdapter(
                this.getActivity(),
                R.layout.list_item_phone_number,
                this.cursor,
                fromColumns,
                toIds
        );

        setListAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onActivityCreated queries a new cursor when the view is made again.
        this.cursor.close();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_detail, container, false);
    }

    /**
     * Fails at attach time with a readable message instead of failing later on the first click.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            this.listener = (OnContactSelectedListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " must implement OnContactSelectedListener");
        }
    }

    /**
     * An inner class, so that bindView can call the fragment's getResources().
     */
    public class PhoneNumberAdapter extends SimpleCursorAdapter {
        public PhoneNumberAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to, 0);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // super first writes the raw TYPE number into label. The lines below replace it with a
            // readable label, which uses customLabel when the type is custom.
            super.bindView(view, context, cursor);

            // Get the view using findViewById() from the view
            TextView labelView = view.findViewById(R.id.label);

            int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
            String customLabel = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
            CharSequence label = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                    getResources(), type, customLabel
            );

            labelView.setText(label.toString());
        }
    }
}
