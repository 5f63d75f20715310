package stubs.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for a device's contacts: an in-memory provider registered under
 * ContactsContract.AUTHORITY by the tests and the start command. A contact is inserted into
 * Contacts.CONTENT_URI (DISPLAY_NAME), then each of its numbers into Phone.CONTENT_URI
 * (CONTACT_ID, NUMBER, TYPE, LABEL).
 */
public class DeviceContactsProvider extends ContentProvider {
    private static final Pattern EQUALS = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");

    private final List<Map<String, Object>> contacts = new ArrayList<>();
    private final List<Map<String, Object>> phones = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Ids count from 1 per table; the device's provider refuses inserts into Contacts.CONTENT_URI
     * and forms contacts from raw contacts itself.
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Map<String, Object> row = new HashMap<>();
        if (uri.equals(Contacts.CONTENT_URI)) {
            row.put(Contacts._ID, contacts.size() + 1L);
            row.put(Contacts.DISPLAY_NAME, values.getAsString(Contacts.DISPLAY_NAME));
            contacts.add(row);
        } else if (uri.equals(Phone.CONTENT_URI)) {
            Map<String, Object> contact = null;
            for (Map<String, Object> c : contacts) {
                if (c.get(Contacts._ID).equals(values.getAsLong(Phone.CONTACT_ID))) contact = c;
            }
            if (contact == null) {
                throw new IllegalArgumentException("No contact " + values.get(Phone.CONTACT_ID));
            }
            Integer type = values.getAsInteger(Phone.TYPE);
            row.put(Phone._ID, phones.size() + 1L);
            row.put(Phone.CONTACT_ID, contact.get(Contacts._ID));
            row.put(Phone.DISPLAY_NAME, contact.get(Contacts.DISPLAY_NAME));
            row.put(Phone.NUMBER, values.getAsString(Phone.NUMBER));
            row.put(Phone.TYPE, type != null ? type : Phone.TYPE_MOBILE);
            row.put(Phone.LABEL, values.getAsString(Phone.LABEL));
            phones.add(row);
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return ContentUris.withAppendedId(uri, (Long) row.get(Contacts._ID));
    }

    /**
     * Only column = ? selections, compared as text with selectionArgs[0], and one-column sort
     * orders, optionally DESC, are understood; the device's provider accepts any SQLite clause.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Map<String, Object>> table;
        if (uri.equals(Contacts.CONTENT_URI)) table = contacts;
        else if (uri.equals(Phone.CONTENT_URI)) table = phones;
        else throw new IllegalArgumentException("Unknown URI " + uri);

        List<Map<String, Object>> rows = new ArrayList<>();
        Matcher where = selection != null ? EQUALS.matcher(selection) : null;
        if (where != null && !where.matches()) {
            throw new IllegalArgumentException("Unsupported selection " + selection);
        }
        for (Map<String, Object> row : table) {
            if (where == null || String.valueOf(row.get(where.group(1))).equals(selectionArgs[0])) rows.add(row);
        }

        if (sortOrder != null) {
            String[] order = sortOrder.trim().split("\\s+");
            Comparator<Map<String, Object>> by = Comparator.comparing(
                    row -> String.valueOf(row.get(order[0])), String.CASE_INSENSITIVE_ORDER);
            rows.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? by.reversed() : by);
        }

        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                if (!row.containsKey(projection[i])) {
                    throw new IllegalArgumentException("Unknown column " + projection[i]);
                }
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /**
     * getType gives null, and update and delete change nothing and return 0, where the device's
     * provider gives MIME types and changes matching rows.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
