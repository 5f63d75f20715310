/*
 * Queries the contacts provider when the activity is created and binds the resulting cursor to the
 * list through a SimpleCursorAdapter. Row clicks report the row id to the host, and the cursor is
 * released when the view is destroyed.
 */
package app.contacts;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.ListFragment;

/**
 * Lists the device's contacts by name and passes the picked contact's id to the host activity.
 */
public class ContactListFragment extends ListFragment {

    /**
     * The host activity must implement OnContactSelectedListener, or this cast throws
     * ClassCastException; id is the row's _ID value, which the cursor adapter supplies as the item
     * id.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((OnContactSelectedListener) this.getActivity()).onContactIdChanged(id);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cursor adapter needs the _ID column to work; DISPLAY_NAME is the only column shown.
        String[] projection = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME
        };

        Cursor cursor = this.getActivity().getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, projection, null, null,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC");

        // Flag 0 registers no content observer, so later contact changes appear only after a new
        // cursor is queried.
        setListAdapter(new SimpleCursorAdapter(
                this.getActivity(),
                android.R.layout.simple_list_item_1,
                cursor,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME},
                new int[]{android.R.id.text1},
                0
        ));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the cursor; onActivityCreated queries a new one when the view is made again.
        ((SimpleCursorAdapter) getListAdapter()).changeCursor(null);
    }
}
