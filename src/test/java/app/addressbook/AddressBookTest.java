/*
 * Exercises the signed-in address book. It covers adding, editing and deleting sender and
 * recipient addresses, the location search that fills a form's area, the map pin screen with its
 * permission handling and place search, and the contact picker. Each screen gets its own
 * ActivityController. open pauses and stops the screen behind, and back hands a finished screen's
 * result to the one behind and restarts it, so results flow the way the system passes them. Server
 * calls go to the local backend. Tests poll the list fragments' addresses and the latest dialog or
 * toast instead of assuming timing.
 */
package app.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlator.logistic.MainActivity;
import com.fenlator.logistic.library.MyApplication;
import com.fenlator.logistic.modules.account.DaftarAlamatActivity;
import com.fenlator.logistic.modules.orders.AddressActivity;
import com.fenlator.logistic.pages.FragmentActivity;
import com.fenlator.logistic.pages.MapPinActivity;
import com.fenlator.logistic.pages.searchlocation.SearchLocationActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.material.tabs.TabLayout;
import com.normeren.android.contactpicker.ContactsPickerActivity;
import com.sicepatklik.sicepatpoint.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import address.fragments.AddressFormFragment;
import app.AppTestBase;
import app.contacts.ContactPhoneFragment;
import app.location.model.Area;
import app.profile.AddressListFragment;
import core.network.ResponseCallback;
import stubs.contacts.DeviceContactsProvider;

public class AddressBookTest extends AppTestBase {

    /**
     * The place position used by the search tests. A pin saved from it must come back with
     * latitude exactly 0.0.
     */
    private static final LatLng EQUATOR = new LatLng(0.0, 109.3222);

    /**
     * A sender added from the first tab shows in the sender list only, never in the recipient
     * list.
     */
    @Test
    public void addressBookAddsASenderThatOnlyTheSenderTabLists() throws Exception {
        ActivityController<DaftarAlamatActivity> book = addressBook();
        ActivityController<AddressActivity> add = addForm(book, book.get().dataSenderFragment);
        // The title names the side whose tab opened the form.
        assertEquals("Tambah Alamat Pengirim", add.get().getSupportActionBar().getTitle());
        fill(form(add), "Rumah", "Budi Santoso", "081211112222", "Jl. Melati 5");
        pickArea(add, "Tebet");
        form(add).nextButton.performClick();
        closeSaved(book, add);
        // Saving reloads the list from the server, so this polls until the row appears.
        waitFor("the sender list", () -> book.get().dataSenderFragment.addresses.size() == 1);
        assertTrue(shows(row(book.get().dataSenderFragment), "Jl. Melati 5"));
        // The recipient tab must stay empty. The side is kept with the address, not only in the
        // screen.
        waitFor("the recipient list", () -> empty(book.get().dataReceiverFragment));
    }

    /**
     * Adds a recipient, edits its name, then deletes it after the confirm dialog.
     */
    @Test
    public void addressBookEditsAndDeletesARecipient() throws Exception {
        ActivityController<DaftarAlamatActivity> book = addressBook();
        ((TabLayout) book.get().findViewById(R.id.tabLayout)).getTabAt(1).select();
        AddressListFragment recipients = book.get().dataReceiverFragment;
        ActivityController<AddressActivity> add = addForm(book, recipients);
        assertEquals("Tambah Alamat Penerima", add.get().getSupportActionBar().getTitle());
        fill(form(add), "Kantor", "Sari", "081233334444", "Jl. Sudirman 1");
        pickArea(add, "Senayan");
        form(add).nextButton.performClick();
        closeSaved(book, add);
        waitFor("the new recipient", () -> recipients.addresses.size() == 1);

        row(recipients).findViewById(R.id.btnEdit).performClick();
        ActivityController<AddressActivity> edit = open(book, AddressActivity.class);
        assertEquals("Ubah Alamat Penerima", edit.get().getSupportActionBar().getTitle());
        // The label cannot be changed while editing; the other fields come prefilled.
        assertFalse(form(edit).labelInput.isEnabled());
        assertEquals("Jl. Sudirman 1", form(edit).addressInput.getText().toString());
        form(edit).nameInput.setText("Sari Dewi");
        form(edit).nextButton.performClick();
        closeSaved(book, edit);
        // Both the count and the text are checked, because the reload may still show the old row.
        waitFor("the edited recipient", () -> recipients.addresses.size() == 1
                && shows(row(recipients), "Sari Dewi"));

        row(recipients).findViewById(R.id.btnHapus).performClick();
        // settle lets the confirm dialog appear before its message is read.
        settle(100);
        assertEquals("Hapus alamat ini?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor("the emptied list", () -> empty(recipients));
    }

    /**
     * Eight senders fill the list enough to scroll. After an edit, the list reloads while the user
     * scrolls, and the rows must still show the edited name.
     */
    @Test
    public void scrollingWhileTheListReloadsAfterAnEditKeepsTheRows() throws Exception {
        ActivityController<DaftarAlamatActivity> first = addressBook();
        // The count sits in an array so the callbacks can change it.
        int[] added = {0};
        for (int i = 1; i <= 8; i++) {
            JSONObject address = new JSONObject().put("kind", "origin").put("label", "Gudang " + i)
                    .put("name", "Budi").put("phone", "0812").put("address", "Jl. Gudang " + i).put("subdistrict_id", "1004");
            // Adds senders straight through the API client with kind origin. Any refusal fails the
            // test from inside the callback.
            MyApplication.instance.apiClient.request("address/add", address, new ResponseCallback() {
                public void onSuccess(JSONObject response, String message) { added[0]++; }
                public void onError(String message, JSONObject response) { fail(message); }
            });
        }
        // The answers arrive in any order, so the test waits until all eight have been counted.
        waitFor("the saved senders", () -> added[0] == 8);
        first.get().finish();
        first.pause().stop().destroy();
        // The first book loaded before these senders existed. A new one built from the same intent
        // loads all eight.
        ActivityController<DaftarAlamatActivity> book = Robolectric.buildActivity(DaftarAlamatActivity.class, first.getIntent()).setup();
        AddressListFragment senders = book.get().dataSenderFragment;
        waitFor("the senders", () -> senders.addresses.size() == 8);

        row(senders).findViewById(R.id.btnEdit).performClick();
        ActivityController<AddressActivity> edit = open(book, AddressActivity.class);
        form(edit).nameInput.setText("Budi Setiawan");
        form(edit).nextButton.performClick();
        closeSaved(book, edit);
        // The list reloads after the save; the user scrolls before the server answers.
        RecyclerView list = senders.getView().findViewById(R.id.recyclerView);
        // Scrolls far past the first rows while the reload is still pending.
        list.scrollBy(0, 2000);
        waitFor("the reloaded senders", () -> senders.addresses.size() == 8);
        // The top row is laid out again after the reload and shows the edited name.
        assertTrue(shows(row(senders), "Budi Setiawan"));
    }

    /**
     * Each missing field is reported in a fixed order, one toast at a time. Then a second address
     * with the same label is refused by the server.
     */
    @Test
    public void formChecksKeepTheirMessagesAndTheServersRefusal() throws Exception {
        ActivityController<DaftarAlamatActivity> book = addressBook();
        ActivityController<AddressActivity> add = addForm(book, book.get().dataSenderFragment);
        AddressFormFragment form = form(add);
        // The label is checked first. Each later step fills one more field, so the next toast
        // names the next check.
        submitExpecting(form, "Label alamat belum diisi");
        form.labelInput.setText("Rumah");
        submitExpecting(form, "Nama pengirim belum diisi");
        form.nameInput.setText("Budi");
        submitExpecting(form, "Nomor handphone belum diisi");
        form.phoneInput.setText("0812");
        submitExpecting(form, "Lokasi asal pengiriman belum dipilih");
        // The area is checked before the street address.
        pickArea(add, "Gambir");
        submitExpecting(form, "Alamat lengkap belum diisi");
        form.addressInput.setText("Jl. Kebon Sirih 2");
        form.nextButton.performClick();
        closeSaved(book, add);

        ActivityController<AddressActivity> again = addForm(book, book.get().dataSenderFragment);
        fill(form(again), "Rumah", "Budi", "0812", "Jl. Lain 3");
        pickArea(again, "Gambir");
        form(again).nextButton.performClick();
        // The label is already taken, so the server refuses; the form stays open for changes.
        waitFor("the refusal", () -> "Label alamat sudah dipakai".equals(dialogMessage()));
        assertFalse(again.get().isFinishing());
    }

    /**
     * Checks the kind each form sends with its area search, and the area text and id the search
     * returns.
     */
    @Test
    public void locationSearchSendsEachSidesKindAndReturnsThePickedArea() throws Exception {
        ActivityController<DaftarAlamatActivity> book = addressBook();
        // sent() looks for requests in the log under tag TAG, so debug is turned on first.
        MyApplication.instance.apiClient.debug = true;
        ActivityController<AddressActivity> sender = addForm(book, book.get().dataSenderFragment);
        pickArea(sender, "Tebet");
        // The picked area fills the location text as village, district, city and province, and
        // sets subdistrictId to 1004.
        assertEquals("Tebet Barat, Tebet, Jakarta Selatan, DKI Jakarta", form(sender).locationInput.getText().toString());
        assertEquals(1004, form(sender).subdistrictId);
        // The sender form searches with kind origin.
        assertTrue(sent("search/area", "\"kind\":\"origin\""));

        // The sender form is finished by hand so the address book is in front again before the
        // next form.
        sender.get().finish();
        back(book, sender);
        ActivityController<AddressActivity> recipient = addForm(book, book.get().dataReceiverFragment);
        form(recipient).locationInput.performClick();
        SearchLocationActivity search = open(recipient, SearchLocationActivity.class).get();
        search.searchInput.setText("Atlantis");
        typingPause();
        // A name with no match shows the empty view instead of a list.
        waitFor("no area found", () -> search.emptyView.getVisibility() == View.VISIBLE);
        // The recipient form searches with kind destination.
        assertTrue(sent("search/area", "\"kind\":\"destination\""));
    }

    /**
     * The map starts at the device's last fix, and the saved pin is taken from where the camera
     * points.
     */
    @Test
    public void mapPinMovesToTheLastLocationAndSavesWhereTheUserPointsTheMap() throws Exception {
        ActivityController<DaftarAlamatActivity> book = addressBook();
        shadowOf(MyApplication.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A last-known GPS fix that the map should center on.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.2335);
        fix.setLongitude(106.8485);
        LocationManager locations = (LocationManager) MyApplication.instance.getSystemService(LocationManager.class);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ActivityController<AddressActivity> add = addForm(book, book.get().dataSenderFragment);
        form(add).pinButton.performClick();
        ActivityController<MapPinActivity> pin = open(add, MapPinActivity.class);
        MapPinActivity map = pin.get();
        // The marker exists only once both the map and the fix are ready, so this polls.
        waitFor("the pin", () -> map.marker != null);
        assertAt(-6.2335, 106.8485, map.marker.getPosition());
        assertTrue(map.map.isMyLocationEnabled());

        // Moves the camera as a drag would. The saved point follows the camera centre, not the
        // first fix.
        map.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-6.2300, 106.8500), 18));
        Area saved = savePin(add, pin);
        assertEquals(-6.2300, saved.latitude, 1e-9);
        assertEquals(106.8500, saved.longitude, 1e-9);
        // The form keeps the returned latitude as well.
        assertEquals(-6.2300, form(add).latitude, 1e-9);
        TextView pinLabel = form(add).pinButton.findViewById(R.id.txtLabel);
        // Once a pin is saved, the pin button's icon becomes a check mark.
        assertEquals(R.drawable.ic_baseline_check_24, shadowOf(pinLabel.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    /**
     * With no fix there is nothing to save. A place search then pins the place, and reopening the
     * map starts from the saved point.
     */
    @Test
    public void mapPinWithNoLocationTakesAPlaceSearchAndReopensThere() throws Exception {
        ActivityController<DaftarAlamatActivity> book = addressBook();
        shadowOf(MyApplication.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<AddressActivity> add = addForm(book, book.get().dataSenderFragment);
        form(add).pinButton.performClick();
        ActivityController<MapPinActivity> pin = open(add, MapPinActivity.class);
        MapPinActivity map = pin.get();
        // Without a last fix, no marker appears, and Save leaves the screen open.
        settle(200);
        assertNull(map.marker);
        map.findViewById(R.id.btnSave).performClick();
        assertFalse(map.isFinishing());

        map.findViewById(R.id.btnCari).performClick();
        // The Autocomplete intent is answered directly with a Place at EQUATOR.
        Intent search = shadowOf(map).getNextStartedActivity();
        Place place = Place.builder().setName("Tugu Khatulistiwa").setAddress("Siantan Utara, Pontianak")
                .setLatLng(EQUATOR).build();
        shadowOf(map).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
        assertAt(EQUATOR.latitude, EQUATOR.longitude, map.marker.getPosition());
        assertAt(EQUATOR.latitude, EQUATOR.longitude, map.map.getCameraPosition().target);
        assertTrue(shows(map.findViewById(android.R.id.content), "Tugu Khatulistiwa"));
        // savePin closes the map and returns the place's position.
        assertEquals(0.0, savePin(add, pin).latitude, 0);

        form(add).pinButton.performClick();
        MapPinActivity reopened = open(add, MapPinActivity.class).get();
        // The reopened map starts from the saved pin, not from a device fix.
        waitFor("the saved pin", () -> reopened.marker != null);
        assertAt(EQUATOR.latitude, EQUATOR.longitude, reopened.marker.getPosition());
    }

    /**
     * A place result that arrives before the map exists must still be pinned once the map is
     * ready.
     */
    @Test
    public void placeSearchAnsweredBeforeTheMapIsReadyPinsThePlaceOnceItIs() {
        shadowOf(MyApplication.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Brought back by the system, the screen gets the search's answer before its map.
        ActivityController<MapPinActivity> pin = Robolectric.buildActivity(MapPinActivity.class).create().start().postCreate(null);
        Place place = Place.builder().setName("Tugu Khatulistiwa").setAddress("Siantan Utara, Pontianak")
                .setLatLng(EQUATOR).build();
        pin.get().onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
        // Resuming and showing the screen lets the map load. The marker then goes to the place
        // delivered earlier.
        MapPinActivity map = pin.resume().visible().get();
        waitFor("the pin", () -> map.marker != null);
        assertAt(EQUATOR.latitude, EQUATOR.longitude, map.marker.getPosition());
        assertAt(EQUATOR.latitude, EQUATOR.longitude, map.map.getCameraPosition().target);
        assertTrue(shows(map.findViewById(android.R.id.content), "Tugu Khatulistiwa"));
    }

    /**
     * A denied permission explains and closes the screen. Later, the rationale is shown before
     * asking again, and granting turns on the location layer.
     */
    @Test
    public void refusedLocationPermissionExplainsAndCloses() throws Exception {
        ActivityController<DaftarAlamatActivity> book = addressBook();
        ActivityController<AddressActivity> add = addForm(book, book.get().dataSenderFragment);
        form(add).pinButton.performClick();
        ActivityController<MapPinActivity> pin = open(add, MapPinActivity.class);
        // The denial leads to the location_permission_denied dialog.
        answerPermission(pin, PackageManager.PERMISSION_DENIED);
        assertEquals(pin.get().getString(R.string.location_permission_denied), dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming shows a toast and finishes the map screen.
        assertEquals("Izin diperlukan untuk memakai fitur ini", ShadowToast.getTextOfLatestToast());
        back(add, pin);

        shadowOf(MyApplication.instance.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        form(add).pinButton.performClick();
        ActivityController<MapPinActivity> again = open(add, MapPinActivity.class);
        settle(100);
        assertEquals(again.get().getString(R.string.permission_rationale_location), dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        shadowOf(MyApplication.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // After the grant, the location layer is on and the screen stays open.
        answerPermission(again, PackageManager.PERMISSION_GRANTED);
        assertTrue(again.get().map.isMyLocationEnabled());
        assertFalse(again.get().isFinishing());
    }

    /**
     * Picks the second number of a contact with two numbers, and the form takes that contact's
     * name and the number.
     */
    @Test
    public void contactPickerFillsTheFormsNameAndPhone() throws Exception {
        // Registers the contacts provider under the system's contacts authority so the picker
        // reads these rows.
        Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
        ContentResolver contacts = MyApplication.instance.getContentResolver();
        contact(contacts, "Sari Dewi", "081200001111");
        // Two numbers: contact() gives the first TYPE_MOBILE and the second TYPE_WORK.
        contact(contacts, "Andi", "081299990000", "0215551234");
        ActivityController<DaftarAlamatActivity> book = addressBook();
        ActivityController<AddressActivity> add = addForm(book, book.get().dataSenderFragment);
        form(add).getView().findViewById(R.id.btnContact).performClick();
        // The form asks for READ_CONTACTS first. The answer grants both entries of the results
        // array.
        ShadowActivity.PermissionsRequest asked = shadowOf(add.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        shadowOf(MyApplication.instance).grantPermissions(asked.requestedPermissions);
        add.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        ActivityController<ContactsPickerActivity> picker = open(add, ContactsPickerActivity.class);
        ListView people = picker.get().findViewById(android.R.id.list);
        // Andi is row 0 even though it was added second.
        assertEquals("Andi", text(people, 0, android.R.id.text1));
        click(people, 0);
        settle(100);
        // The same list id now shows Andi's numbers.
        ListView numbers = picker.get().findViewById(android.R.id.list);
        assertEquals(2, numbers.getAdapter().getCount());
        // Row 1 is the second number, labelled Work from TYPE_WORK.
        assertEquals("Work", text(numbers, 1, R.id.label));
        click(numbers, 1);
        // back delivers the picker's result to the form, which fills its name and phone fields.
        back(add, picker);
        assertEquals("Andi", form(add).nameInput.getText().toString());
        assertEquals("0215551234", form(add).phoneInput.getText().toString());
    }

    // ---- helpers ----

    /** Account tab → settings → address book, as the signed-in user taps there. */
    private static ActivityController<DaftarAlamatActivity> addressBook() throws Exception {
        // Builds the main screen directly after signedIn has saved the session, skipping the
        // splash screen.
        signedIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Selecting through the bottom navigation runs its listener; settle lets the fragment
        // switch finish.
        main.get().bottomNav.setSelectedItemId(R.id.menu_account);
        settle(100);
        main.get().findViewById(R.id.btnPengaturan).performClick();
        ActivityController<FragmentActivity> settings = open(main, FragmentActivity.class);
        settings.get().findViewById(R.id.btnDaftarAlamat).performClick();
        return open(settings, DaftarAlamatActivity.class);
    }

    /** The activity the one behind started, set up; the one behind goes to the background. */
    private static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> type) {
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertNotNull("nothing started from " + from.get().getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Pauses before building the next screen and stops after it, as the system does: the new
        // screen resumes before the old one stops.
        from.pause();
        ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
        from.stop();
        return next;
    }

    private static ActivityController<AddressActivity> addForm(ActivityController<DaftarAlamatActivity> book,
                                                               AddressListFragment tab) {
        // Uses the add button inside the given tab's fragment, so the tab decides the form's side.
        tab.getView().findViewById(R.id.btnAdd).performClick();
        return open(book, AddressActivity.class);
    }

    private static AddressFormFragment form(ActivityController<AddressActivity> screen) {
        // The form fragment must be in R.id.flLayout, or the cast fails.
        return (AddressFormFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.flLayout);
    }

    private static void fill(AddressFormFragment form, String label, String name, String phone, String address) {
        form.labelInput.setText(label);
        form.nameInput.setText(name);
        form.phoneInput.setText(phone);
        form.addressInput.setText(address);
    }

    /** Opens the location search from the form, types the text and picks the first area found. */
    private static void pickArea(ActivityController<AddressActivity> screen, String text) {
        form(screen).locationInput.performClick();
        ActivityController<SearchLocationActivity> search = open(screen, SearchLocationActivity.class);
        search.get().searchInput.setText(text);
        typingPause();
        // Polls because results come from the search/area request.
        waitFor("areas", () -> search.get().locations.size() > 0);
        // Taps the first result after a layout pass, since the list has no child views before one.
        layout(search.get().resultList).getChildAt(0).performClick();
        back(screen, search);
    }

    private static Area savePin(ActivityController<AddressActivity> screen, ActivityController<MapPinActivity> pin) {
        // The result is read before back, which hands it to the form and then destroys the map.
        pin.get().findViewById(R.id.btnSave).performClick();
        Intent result = shadowOf(pin.get()).getResultIntent();
        back(screen, pin);
        return result.getParcelableExtra("location");
    }

    /** The system's answer to the map's location request, given while the map is paused. */
    private static void answerPermission(ActivityController<MapPinActivity> pin, int answer) {
        // The first settle lets the map make its request. The last one lets any dialog or finish
        // that the answer causes run.
        settle(100);
        ShadowActivity.PermissionsRequest asked = shadowOf(pin.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        pin.pause();
        pin.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer});
        pin.resume();
        settle(100);
    }

    /** Taps OK on the save message; the form closes and the address book comes back. */
    private static void closeSaved(ActivityController<DaftarAlamatActivity> book, ActivityController<AddressActivity> form) {
        // Matches the exact text, so an earlier dialog cannot satisfy the wait.
        waitFor("saved", () -> "Alamat berhasil disimpan".equals(dialogMessage()));
        press(DialogInterface.BUTTON_NEGATIVE);
        back(book, form);
    }

    /** The front screen has finished: it goes, and the one behind comes back with its result. */
    private static void back(ActivityController<?> behind, ActivityController<?> front) {
        // The front screen must have finished itself before it is torn down.
        assertTrue(front.get().isFinishing());
        Intent result = shadowOf(front.get()).getResultIntent();
        // Only a result that was set is delivered. Otherwise the screen behind just resumes.
        if (result != null) {
            // Passes the front screen's own starting intent, which receiveResult matches to the
            // request the screen behind made.
            shadowOf(behind.get()).receiveResult(front.getIntent(), shadowOf(front.get()).getResultCode(), result);
        }
        // Tears down the front screen before the one behind restarts, as when the user returns.
        front.pause().stop().destroy();
        behind.restart().resume();
    }

    private static void assertAt(double latitude, double longitude, LatLng point) {
        assertEquals(latitude, point.latitude, 1e-9);
        assertEquals(longitude, point.longitude, 1e-9);
    }

    /** The search waits for typing to pause: a second on the looper's clock, half of it on the wall clock. */
    private static void typingPause() {
        // 600 ms of real sleep plus an 1100 ms settle puts a little over a second on the looper's
        // clock past the last keystroke.
        sleep(600);
        settle(1100);
    }

    private static void submitExpecting(AddressFormFragment form, String toast) {
        form.nextButton.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static boolean sent(String endpoint, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
            // Matches "/endpoint " with a trailing space so a longer path that shares the prefix
            // does not count. The part must appear in the same log line.
            if (item.msg.contains("/" + endpoint + " ") && item.msg.contains(part)) return true;
        }
        return false;
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // settle instead of idle, so posts delayed after the button also run.
        settle(100);
    }

    private static boolean empty(AddressListFragment tab) {
        // Requires both the empty view and an empty list, so a moment during a reload does not
        // count.
        return tab.emptyLayout.getVisibility() == View.VISIBLE && tab.addresses.isEmpty();
    }

    private static View row(AddressListFragment tab) {
        // Returns the first laid-out row, or null when the list is empty. Callers wait for a count
        // before using it.
        return layout(tab.getView().findViewById(R.id.recyclerView)).getChildAt(0);
    }

    private static RecyclerView layout(RecyclerView list) {
        // A fixed 480×800 measure and layout makes the RecyclerView create child views without
        // being on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static void contact(ContentResolver resolver, String name, String... numbers) {
        ContentValues person = new ContentValues();
        person.put(Contacts.DISPLAY_NAME, name);
        // The new contact's id is the last path segment of the returned URI.
        long id = Long.parseLong(resolver.insert(Contacts.CONTENT_URI, person).getLastPathSegment());
        // The i-th number gets types[i], so a third number would index past this array.
        int[] types = {Phone.TYPE_MOBILE, Phone.TYPE_WORK};
        for (int i = 0; i < numbers.length; i++) {
            ContentValues phone = new ContentValues();
            phone.put(Phone.CONTACT_ID, id);
            phone.put(Phone.NUMBER, numbers[i]);
            phone.put(Phone.TYPE, types[i]);
            resolver.insert(Phone.CONTENT_URI, phone);
        }
    }

    private static String text(ListView list, int position, int id) {
        // Builds the row fresh from the adapter instead of reading a shown child, so no layout
        // pass is needed.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void click(ListView list, int position) {
        // Passes the adapter's own item id, as a real tap on that row would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /**
     * Going back from the numbers list must close its cursor, and destroying the picker must close
     * the names cursor.
     */
    @Test
    public void contactPickerClosesItsCursorsWithTheirLists() {
        Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
        contact(MyApplication.instance.getContentResolver(), "Andi", "081299990000");
        ActivityController<ContactsPickerActivity> picker = Robolectric.buildActivity(ContactsPickerActivity.class).setup();
        click(picker.get().findViewById(android.R.id.list), 0);
        settle(100);
        // Keeps the numbers cursor before going back, because the fragment is gone afterwards.
        Cursor numbers = ((ContactPhoneFragment) picker.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).cursor;
        picker.get().onBackPressed();
        settle(100);
        assertTrue(numbers.isClosed());
        ListView people = picker.get().findViewById(android.R.id.list);
        // The names cursor is taken from the adapter while the picker is still alive, then checked
        // after destroy.
        Cursor names = ((CursorAdapter) people.getAdapter()).getCursor();
        picker.pause().stop().destroy();
        assertTrue(names.isClosed());
    }
}
