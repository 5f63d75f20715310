/*
 * Drives the pickup order flow under Robolectric through taps and typed text, from the
 * saved-sender list through sender, pickup place, recipient, item form and service choice, and
 * also the drop-off agent search. Each test seeds the test backend with saved addresses or a draft
 * through call(), which posts through the app's own client and blocks until the answer, then opens
 * home and the order screen with createOrder(). row() forces list rows into layout before they are
 * tapped, and answer() answers screens started for a result. Results are checked on screen, in
 * toasts and dialogs, in the activity's orderForm, and through summary() and book() on the server.
 */
package app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlator.logistic.MainActivity;
import com.fenlator.logistic.SplashActivity;
import com.fenlator.logistic.library.MyApplication;
import com.fenlator.logistic.modules.orders.AddressActivity;
import com.fenlator.logistic.pages.MapPinActivity;
import com.fenlator.logistic.pages.searchlocation.SearchLocationActivity;
import com.normeren.android.contactpicker.ContactsPickerActivity;
import com.sicepatklik.sicepatpoint.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import address.fragments.AddressFormFragment;
import address.fragments.AddressListFragment;
import address.fragments.AgentSearchFragment;
import address.fragments.ItemFormFragment;
import address.fragments.RecipientFragment;
import address.fragments.RecipientListFragment;
import address.fragments.ServiceSelectionFragment;
import app.AppTestBase;
import app.contacts.AppUtils;
import app.location.model.Area;
import app.ui.AppPreferences;
import backend.BackendServer;
import core.network.ResponseCallback;

/** Home → create order (pickup): sender, pickup place, recipient, item and service, as a user goes. */
public class CreateOrderTest extends AppTestBase {

    /**
     * With one saved sender and no draft, the screen opens on the saved-sender list; once the
     * server holds a draft with an item, a second createOrder from the same home screen opens on
     * the recipients and shows a dialog.
     */
    @Test
    public void createOrderListsSavedSendersOrResumesTheOpenDraft() throws Exception {
        signedIn();
        save("origin", "Kantor", "Budi Santoso", "Jl. Sudirman 1", "Gambir");
        MainActivity main = home();
        AddressActivity order = createOrder(main);
        // The label check waits for the server's addresses to fill the list, not just for the
        // fragment to be attached.
        waitFor("saved senders", () -> screen(order) instanceof AddressListFragment && shows(list(order), "Kantor"));
        assertEquals(order.getString(R.string.pick_up_order), order.getSupportActionBar().getTitle());
        // Finished so that the second createOrder starts a fresh order screen, which asks the
        // server for the draft again.
        order.finish();

        // A draft with an item: the order opens on its recipients, saying the draft is still open.
        call("order/shipper", address("", "Budi Santoso", "Jl. Sudirman 1", "Gambir").put("is_pickup", true));
        // The recipient call also carries the item fields (weight, kind, category, content), so
        // the draft holds exactly one item, as the last assertion checks.
        call("order/recipient", new JSONObject().put("recipient", address("", "Sari", "Jl. Dago 5", "Dago"))
                .put("weight", "1.00").put("kind", "REG").put("courier", "").put("value", 0)
                .put("category", "Dokumen").put("content", "Surat").put("insurance", 0).put("notes", ""));
        AddressActivity again = createOrder(main);
        waitFor("open draft", () -> screen(again) instanceof RecipientListFragment);
        assertEquals(again.getString(R.string.order_sudah_ada), dialogMessage());
        // The sender block shows the street sent to order/shipper, so the draft's sender is loaded
        // together with its item.
        assertTrue(shows(again.findViewById(R.id.ilPengirim), "Jl. Sudirman 1"));
        assertEquals(1, again.orderForm.items.size());
    }

    /**
     * A new sender goes through the contact picker, the map pin and the area search; with the save
     * switch on, a label is required before the address is both saved to the address book and sent
     * as the draft's shipper.
     */
    @Test
    public void newSenderTakesContactPinAndAreaThenAsksForThePickupPlace() throws Exception {
        signedIn();
        AddressActivity order = createOrder(home());
        waitFor("saved senders", () -> screen(order) instanceof AddressListFragment);
        click(order, R.id.btnAdd);
        assertEquals(order.getString(R.string.detail_pengirim), order.getSupportActionBar().getTitle());
        // The new-sender form starts filled with the signed-in user's name and phone number.
        assertEquals("Budi Santoso", text(order, R.id.etNama));
        assertEquals("6281234567890", text(order, R.id.etHandphone));

        // Contact permissions are granted first because answer() requires the tap to start the
        // contact picker for a result.
        shadowOf(MyApplication.instance).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        answer(order, R.id.btnContact, ContactsPickerActivity.class,
                new Intent().putExtra("contact_name", "Dewi Lestari").putExtra("phone_number", "081311112222"));
        // The picker's extras replace both prefilled fields.
        assertEquals("Dewi Lestari", text(order, R.id.etNama));
        assertEquals("081311112222", text(order, R.id.etHandphone));
        // The pin's coordinates are what the saved address later carries as its latitude.
        answer(order, R.id.btnPin, MapPinActivity.class, new Intent().putExtra("location", new Area(-6.2301, 106.8502)));
        pickArea(order, "Tebet");
        // The location field shows the label of the first area the server finds for the text, the
        // same area that pickArea hands back.
        assertEquals(area("Tebet").getString("label"), text(order, R.id.etLokasi));

        type(order, R.id.etAlamat, "Jl. Tebet Raya 10");
        ((CompoundButton) order.findViewById(R.id.swButton)).setChecked(true);
        // With the switch just turned on, Next refuses an empty label with a toast; once the label
        // is typed, the address appears in the origin address book.
        click(order, R.id.btnNext);
        assertEquals(order.getString(R.string.error_label_empty), ShadowToast.getTextOfLatestToast());
        type(order, R.id.etNamaLabel, "Rumah");
        click(order, R.id.btnNext);
        // Pickup was left unchecked, so Next leads to the pickup-place form rather than to the
        // recipients.
        waitFor("pickup place form", () -> order.mode == 16 && screen(order) instanceof AddressFormFragment);
        assertEquals(order.getString(R.string.detail_alamat_pickup), order.getSupportActionBar().getTitle());

        // Index 0 is this sender because no other origin address was saved in this test.
        JSONObject saved = book("origin").getJSONObject(0);
        assertEquals("Rumah", saved.getString("label"));
        assertEquals("Dewi Lestari", saved.getString("name"));
        assertEquals(area("Tebet").getInt("subdistrict_id"), saved.getInt("subdistrict_id"));
        // The server keeps latitude as a string, so it is parsed before it is compared with the
        // pin's value.
        assertEquals(-6.2301, Double.parseDouble(saved.getString("latitude")), 1e-9);
        assertEquals("Dewi Lestari", summary().getJSONObject("shipper").getString("name"));
    }

    /**
     * Row 1 is a saved sender with no area, and it is updated in place once an area is picked; row
     * 0 is complete and, with pickup checked, leads straight to the recipients.
     */
    @Test
    public void savedSenderPickedUpThereGoesToRecipientsAndOneWithoutAreaIsUpdatedFirst() throws Exception {
        signedIn();
        save("origin", "Kantor", "Budi Santoso", "Jl. Sudirman 1", "Gambir");
        // Subdistrict 0 and an empty location label make a saved sender without an area.
        call("address/add", address("Toko", "Budi Santoso", "Pasar Baru 3", "Gambir").put("kind", "origin")
                .put("subdistrict_id", 0).put("location_label", ""));
        MainActivity main = home();
        AddressActivity order = createOrder(main);
        waitFor("saved senders", () -> screen(order) instanceof AddressListFragment && shows(list(order), "Toko"));

        // Without an area it can't go on; once one is picked the saved address is updated, then sent.
        tap(row(list(order), 1));
        // Row 1, the second saved sender, fills the form with its own street.
        assertEquals("Pasar Baru 3", text(order, R.id.etAlamat));
        click(order, R.id.btnNext);
        assertEquals(order.getString(R.string.lokasi_asal_pengiriman_empty), ShadowToast.getTextOfLatestToast());
        pickArea(order, "Gambir");
        click(order, R.id.btnNext);
        waitFor("pickup place form", () -> order.mode == 16);
        // Index 1 of the origin book is the same entry, now holding the picked area's subdistrict
        // instead of 0.
        JSONObject updated = book("origin").getJSONObject(1);
        assertEquals(area("Gambir").getInt("subdistrict_id"), updated.getInt("subdistrict_id"));
        assertEquals("Pasar Baru 3", summary().getJSONObject("shipper").getString("address"));
        order.finish();

        // A complete saved sender where the parcel is picked up goes straight to the recipients.
        AddressActivity again = createOrder(main);
        waitFor("saved senders", () -> screen(again) instanceof AddressListFragment && shows(list(again), "Kantor"));
        tap(row(list(again), 0));
        assertEquals("Jl. Sudirman 1", text(again, R.id.etAlamat));
        ((CheckBox) again.findViewById(R.id.cbPickup)).setChecked(true);
        // With pickup checked on the row's form, Next skips the pickup-place form.
        click(again, R.id.btnNext);
        waitFor("recipients", () -> screen(again) instanceof RecipientListFragment);
        assertTrue(shows(again.findViewById(R.id.ilPengirim), "Jl. Sudirman 1"));
        assertEquals("Jl. Sudirman 1", summary().getJSONObject("pickup").getString("address"));
        // Still two entries: choosing and updating saved senders added no copy.
        assertEquals(2, book("origin").length());
    }

    /**
     * With pickup unchecked, the pickup-place form opens empty and refuses Next without a name;
     * once it is filled, the draft keeps the saved sender as shipper and the typed place as
     * pickup.
     */
    @Test
    public void pickupPlaceIsSentWhenItDiffersFromTheSender() throws Exception {
        signedIn();
        save("origin", "Kantor", "Budi Santoso", "Jl. Sudirman 1", "Gambir");
        AddressActivity order = createOrder(home());
        waitFor("saved senders", () -> shows(list(order), "Kantor"));
        tap(row(list(order), 0));
        click(order, R.id.btnNext);
        waitFor("pickup place form", () -> order.mode == 16);
        assertEquals("", text(order, R.id.etNama));
        click(order, R.id.btnNext);
        assertEquals(order.getString(R.string.error_nama_pickup_empty), ShadowToast.getTextOfLatestToast());

        type(order, R.id.etNama, "Pak Satpam");
        type(order, R.id.etHandphone, "081299998888");
        type(order, R.id.etAlamat, "Gudang Senayan 2");
        pickArea(order, "Senayan");
        click(order, R.id.btnNext);
        waitFor("recipients", () -> screen(order) instanceof RecipientListFragment);
        JSONObject draft = summary();
        assertEquals("Jl. Sudirman 1", draft.getJSONObject("shipper").getString("address"));
        assertEquals("Pak Satpam", draft.getJSONObject("pickup").getString("name"));
        assertEquals(area("Senayan").getInt("subdistrict_id"), draft.getJSONObject("pickup").getInt("subdistrict_id"));
        // The order form's origin area follows the pickup place, not the sender.
        assertEquals(area("Senayan").getInt("subdistrict_id"), order.orderForm.originLocation.subdistrictId);
    }

    /**
     * A saved recipient with empty latitude and longitude still goes straight from its row to the
     * item form, and after the item is filled the service list loads.
     */
    @Test
    public void savedRecipientWithoutPinLeadsToItemFormAndPrices() throws Exception {
        signedIn();
        save("origin", "Kantor", "Budi Santoso", "Jl. Sudirman 1", "Gambir");
        call("address/add", address("Sari", "Sari", "Jl. Dago 5", "Dago").put("kind", "destination")
                .put("latitude", "").put("longitude", ""));
        AddressActivity order = createOrder(home());
        toRecipients(order);
        waitFor("saved recipients", () -> shows(list(order), "Jl. Dago 5"));
        tap(row(list(order), 0));
        assertTrue(screen(order) instanceof ItemFormFragment);
        assertEquals(order.getString(R.string.detail_penerima), order.getSupportActionBar().getTitle());

        // Category row 1, weight 2, and the value field left empty.
        fillItem(order, "Buku", 1, "2", "");
        click(order, R.id.btnNext);
        waitForServices(order);
        // The wait above makes sure the list holds services before its text is checked.
        assertTrue(shows(list(order), "Reguler"));
        // The destination area is the saved recipient's area, taken over without a pin.
        assertEquals(area("Dago").getInt("subdistrict_id"), order.orderForm.destinationLocation.subdistrictId);
    }

    /**
     * Covers the new-sender and new-recipient forms, including the recipient form's refusal of an
     * empty name, and then a later order's sender fallback.
     */
    @Test
    public void newRecipientLeadsToItemFormAndLeavesTheSendersFallbackAlone() throws Exception {
        signedIn();
        // This saved sender has no area, and the fallback check at the end depends on that.
        call("address/add", address("Toko", "Budi Santoso", "Pasar Baru 3", "Gambir").put("kind", "origin")
                .put("subdistrict_id", 0).put("location_label", ""));
        MainActivity main = home();
        AddressActivity order = createOrder(main);
        waitFor("saved senders", () -> shows(list(order), "Toko"));
        // Add on the sender list opens a new-sender form; only the street and area are typed, so
        // the name and phone stay as prefilled.
        click(order, R.id.btnAdd);
        type(order, R.id.etAlamat, "Jl. Tebet Raya 10");
        pickArea(order, "Tebet");
        ((CheckBox) order.findViewById(R.id.cbPickup)).setChecked(true);
        click(order, R.id.btnNext);
        waitFor("recipients", () -> screen(order) instanceof RecipientListFragment);

        // Add on the recipient list opens the address form under the recipient title.
        click(order, R.id.btnAdd);
        assertTrue(screen(order) instanceof AddressFormFragment);
        assertEquals(order.getString(R.string.detail_penerima), order.getSupportActionBar().getTitle());
        type(order, R.id.etHandphone, "081277776666");
        type(order, R.id.etAlamat, "Jl. Dago 5");
        pickArea(order, "Dago");
        click(order, R.id.btnNext);
        assertEquals(order.getString(R.string.error_nama_penerima_empty), ShadowToast.getTextOfLatestToast());
        type(order, R.id.etNama, "Sari");
        click(order, R.id.btnNext);
        assertTrue(screen(order) instanceof ItemFormFragment);
        // The typed recipient is held in the order form once Next passes.
        assertEquals("Sari", order.orderForm.recipientAddress.name);
        assertEquals(area("Dago").getInt("subdistrict_id"), order.orderForm.destinationLocation.subdistrictId);
        order.finish();

        // The next order's saved sender without an area takes the last sender's area, not the recipient's.
        AddressActivity again = createOrder(main);
        waitFor("saved senders", () -> screen(again) instanceof AddressListFragment && shows(list(again), "Toko"));
        tap(row(list(again), 0));
        assertEquals(area("Tebet").getString("label"), text(again, R.id.etLokasi));
    }

    /**
     * Maximum weight and minimum insured value are set on the server before the splash loads them.
     * The item form then checks one field per Next, with one toast each, in this order: content,
     * category, insured value, empty weight, weight over the maximum.
     */
    @Test
    public void itemFormChecksEachFieldAgainstTheServersLimits() throws Exception {
        BackendServer.setSetting("max_weight", 30);
        BackendServer.setSetting("min_insurance_price", 300000);
        signedIn();
        save("origin", "Kantor", "Budi Santoso", "Jl. Sudirman 1", "Gambir");
        save("destination", "Sari", "Sari", "Jl. Tebet 5", "Tebet");
        // The app starts from the splash here so that it reads these settings into AppPreferences.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("settings", () -> AppPreferences.instance.getInt("max_weight", -1) == 30);
        // Lets the splash hand over to home before next() takes the MainActivity it started.
        settle(4000);
        AddressActivity order = createOrder(next(splash, MainActivity.class));
        toItemForm(order);

        click(order, R.id.btnNext);
        assertEquals(order.getString(R.string.detail_barang_empty), ShadowToast.getTextOfLatestToast());
        type(order, R.id.etDetailBarang, "Sepatu");
        click(order, R.id.btnNext);
        assertEquals(order.getString(R.string.kategori_barang_empty), ShadowToast.getTextOfLatestToast());
        ItemFormFragment item = (ItemFormFragment) screen(order);
        // The category field opens a dialog with a list; tapping row 2 closes the dialog and fills
        // the field.
        click(order, R.id.etKategoriBarang);
        assertTrue(item.categoryDialog.isShowing());
        tap(row(item.categoryDialog.findViewById(R.id.recyclerView), 2));
        assertFalse(item.categoryDialog.isShowing());
        assertEquals("Fashion", text(order, R.id.etKategoriBarang));

        ((CheckBox) order.findViewById(R.id.cbInsurance)).setChecked(true);
        // Checking insurance shows the server's minimum value on the checkbox.
        assertTrue(shows(order.findViewById(R.id.cbInsurance), AppUtils.formatRupiah(300000)));
        // 299999 is one below the minimum and is refused; 300000 then passes, so the minimum
        // itself is accepted.
        type(order, R.id.etPaketPrice, "299999");
        click(order, R.id.btnNext);
        assertEquals(order.getString(R.string.harga_empty, AppUtils.formatRupiah(300000)), ShadowToast.getTextOfLatestToast());
        type(order, R.id.etPaketPrice, "300000");
        click(order, R.id.btnNext);
        assertEquals(order.getString(R.string.berat_barang_empty), ShadowToast.getTextOfLatestToast());
        // A lone decimal point counts as an empty weight.
        type(order, R.id.etBerat, ".");
        click(order, R.id.btnNext);
        assertEquals(order.getString(R.string.berat_barang_empty), ShadowToast.getTextOfLatestToast());
        // 30.5 exceeds the maximum of 30 and is refused, while 30 passes below, so the limit is
        // inclusive.
        type(order, R.id.etBerat, "30.5");
        click(order, R.id.btnNext);
        assertEquals(order.getString(R.string.berat_maximum_error), ShadowToast.getTextOfLatestToast());
        type(order, R.id.etBerat, "30");
        type(order, R.id.etNotes, "Jangan dibanting");
        click(order, R.id.btnNext);
        assertTrue(screen(order) instanceof ServiceSelectionFragment);
        assertEquals(order.getString(R.string.layanan_pengiriman), order.getSupportActionBar().getTitle());
        assertEquals("Fashion", order.orderForm.orderId);
        assertEquals("Jangan dibanting", order.orderForm.notes);
        assertTrue(order.orderForm.isInsured);
    }

    /**
     * With two saved recipients, the first item's service list shows seven services in a fixed
     * order. Choosing the third shows its description, and Next adds the item to the draft with
     * that service's kind and a subtotal equal to the row price plus the insurance.
     */
    @Test
    public void servicesComeGroupedByCourierAndTheChosenOneJoinsTheDraft() throws Exception {
        signedIn();
        save("origin", "Kantor", "Budi Santoso", "Jl. Sudirman 1", "Gambir");
        save("destination", "Sari", "Sari", "Jl. Tebet 5", "Tebet");
        save("destination", "Rudi", "Rudi", "Jl. Senayan 9", "Senayan");
        AddressActivity order = createOrder(home());
        toItemForm(order);
        // Category row 2, weight 2 and a value of 600000, insured just below.
        fillItem(order, "Sepatu", 2, "2", "600000");
        ((CheckBox) order.findViewById(R.id.cbInsurance)).setChecked(true);
        click(order, R.id.btnNext);
        ServiceSelectionFragment services = waitForServices(order);

        RecyclerView rows = list(order);
        // Expected row order; the size check rules out rows beyond these seven.
        String[] titles = {"Kurir Kilat", "Reguler", "Besok Sampai", "Kargo", "GoSend", "Instant", "Same Day"};
        assertEquals(titles.length, services.services.size());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) row(rows, i).findViewById(R.id.txtTitle)).getText().toString());
        }
        // The description panel stays hidden until a service is tapped.
        assertEquals(View.GONE, order.findViewById(R.id.llDescription).getVisibility());
        tap(row(rows, 2));
        assertEquals(View.VISIBLE, order.findViewById(R.id.llDescription).getVisibility());
        assertEquals("Paket sampai keesokan harinya", text(order, R.id.txtDescription));
        // The row price is read before Next so it can be compared with the saved item.
        String price = ((TextView) row(rows, 2).findViewById(R.id.txtHarga)).getText().toString();

        click(order, R.id.btnNext);
        waitFor("draft list", () -> screen(order) instanceof RecipientFragment);
        assertTrue(shows(list(order), "Jl. Tebet 5"));
        JSONObject item = summary().getJSONArray("recipient").getJSONObject(0);
        // The third row is saved as kind BEST in the draft.
        assertEquals("BEST", item.getString("kind"));
        assertEquals("Fashion", item.getString("category"));
        assertEquals("Sepatu", item.getString("content"));
        assertEquals(2.0, item.getDouble("weight"), 1e-9);
        assertEquals(services.selection.insurance, item.getInt("insurance"));
        // The row price excludes insurance: the subtotal minus the insurance, formatted, gives
        // back the row's text.
        assertEquals(price, AppUtils.formatRupiah(item.getInt("subtotal") - item.getInt("insurance")));

        // Add goes round again for another recipient.
        click(order, R.id.btnAdd);
        waitFor("saved recipients", () -> screen(order) instanceof RecipientListFragment && shows(list(order), "Jl. Senayan 9"));
        // Row 1 is the second saved recipient; category row 0 and weight 1 make a second item, and
        // service row 1 is chosen for it.
        tap(row(list(order), 1));
        fillItem(order, "Map", 0, "1", "");
        click(order, R.id.btnNext);
        waitForServices(order);
        tap(row(list(order), 1));
        click(order, R.id.btnNext);
        // The wait also needs two items in the order form, because the draft-list fragment type is
        // the same as after the first round.
        waitFor("draft list", () -> screen(order) instanceof RecipientFragment && order.orderForm.items.size() == 2);
        assertTrue(shows(list(order), "Jl. Senayan 9"));
    }

    /**
     * Next on the service list with no row tapped shows a toast, stays on the list and adds
     * nothing to the draft.
     */
    @Test
    public void nextWithoutAServiceIsRefused() throws Exception {
        signedIn();
        save("origin", "Kantor", "Budi Santoso", "Jl. Sudirman 1", "Gambir");
        save("destination", "Sari", "Sari", "Jl. Tebet 5", "Tebet");
        AddressActivity order = createOrder(home());
        toItemForm(order);
        fillItem(order, "Sepatu", 2, "1", "");
        click(order, R.id.btnNext);
        waitForServices(order);
        click(order, R.id.btnNext);
        assertEquals(order.getString(R.string.silahkan_pilih_layanan_pengiriman), ShadowToast.getTextOfLatestToast());
        // Gives any request the tap might have sent time to reach the server before the draft is
        // checked.
        settle(500);
        assertTrue(screen(order) instanceof ServiceSelectionFragment);
        assertEquals(0, summary().getJSONArray("recipient").length());
    }

    /**
     * Started with an order_type extra of 2, the order screen opens on the agent search. Typing an
     * area lists matching agents, and tapping one keeps the search screen. Text with no match
     * shows the empty view and hides the list.
     */
    @Test
    public void dropOffListsAgentsByTypedAddress() throws Exception {
        signedIn();
        AddressActivity order = launch(AddressActivity.class, new Intent().putExtra("order_type", 2));
        assertTrue(screen(order) instanceof AgentSearchFragment);
        type(order, R.id.etSearch, "Tebet");
        // Setting the text schedules the search, and waitForSearch lets it run.
        waitForSearch();
        AgentSearchFragment search = (AgentSearchFragment) screen(order);
        waitFor("agents", () -> !search.results.isEmpty());
        assertEquals(1, search.results.size());
        View agent = row(list(order), 0);
        assertTrue(shows(agent, "Agen Tebet Utara"));
        // Tapping an agent row does not leave the search screen.
        tap(agent);
        assertTrue(screen(order) instanceof AgentSearchFragment);

        type(order, R.id.etSearch, "Papua");
        waitForSearch();
        waitFor("no agents", () -> order.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(order).getVisibility());
    }

    /**
     * A first search leaves five results. Two more searches then start while the server cannot
     * answer, with a scroll between them. Once answers come, only the last search's single result
     * remains.
     */
    @Test
    public void aNewerAgentSearchReplacesOneStillWaitingAndTheListStillScrolls() throws Exception {
        signedIn();
        AddressActivity order = launch(AddressActivity.class, new Intent().putExtra("order_type", 2));
        AgentSearchFragment search = (AgentSearchFragment) screen(order);
        type(order, R.id.etSearch, "Jl");
        waitForSearch();
        waitFor("agents", () -> search.results.size() == 5);
        // Lets the first search's handling finish, so the next searches start from a settled list.
        settle(300);
        // A slow server: no search is answered before the next starts; the user scrolls meanwhile.
        synchronized (BackendServer.class) {
            type(order, R.id.etSearch, "Jakarta");
            waitForSearch();
            // Scrolls the five earlier results while a search is still waiting.
            list(order).scrollBy(0, 2000);
            type(order, R.id.etSearch, "Bandung");
            waitForSearch();
        }
        waitFor("agents", () -> !search.results.isEmpty());
        // Gives the answer to the replaced search time to arrive, so the assertion sees whether it
        // overwrote the newer one.
        settle(500);
        assertEquals(1, search.results.size());
        assertTrue(shows(row(list(order), 0), "Agen Dago"));
    }

    /**
     * Runs with the in qualifier, a locale that writes decimals with a comma; a weight typed as 2
     * must still reach the draft as 2.0.
     */
    @Test
    @Config(qualifiers = "in")
    public void weightIsSentWithADecimalPointWhereTheLocaleUsesAComma() throws Exception {
        signedIn();
        save("origin", "Kantor", "Budi Santoso", "Jl. Sudirman 1", "Gambir");
        save("destination", "Sari", "Sari", "Jl. Tebet 5", "Tebet");
        AddressActivity order = createOrder(home());
        toItemForm(order);
        fillItem(order, "Sepatu", 2, "2", "");
        click(order, R.id.btnNext);
        waitForServices(order);
        tap(row(list(order), 1));
        click(order, R.id.btnNext);
        waitFor("draft list", () -> screen(order) instanceof RecipientFragment);
        assertEquals(2.0, summary().getJSONArray("recipient").getJSONObject(0).getDouble("weight"), 1e-9);
    }

    /**
     * The order screen is destroyed while the save of the chosen service is still waiting for its
     * answer, and the server must still receive the order.
     */
    @Test
    public void orderScreenClosedBeforeTheServiceIsSavedStillAddsTheItem() throws Exception {
        signedIn();
        save("origin", "Kantor", "Budi Santoso", "Jl. Sudirman 1", "Gambir");
        save("destination", "Sari", "Sari", "Jl. Tebet 5", "Tebet");
        MainActivity main = home();
        main.findViewById(R.id.btnCreateOrder).performClick();
        // Built here instead of through createOrder() because its controller is needed to pause,
        // stop and destroy the screen.
        ActivityController<AddressActivity> opened = Robolectric.buildActivity(AddressActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        AddressActivity order = opened.get();
        toItemForm(order);
        fillItem(order, "Sepatu", 2, "1", "");
        click(order, R.id.btnNext);
        waitForServices(order);
        tap(row(list(order), 1));
        // The user goes to another app and the system closes the order screen before the answer.
        synchronized (BackendServer.class) {
            // Holding the lock, as in the agent search test, keeps the answer from arriving until
            // the screen has been destroyed.
            click(order, R.id.btnNext);
            opened.pause().stop().destroy();
        }
        // One order on the server for the signed-in phone shows the item was added despite the
        // destroyed screen.
        waitFor("item added", () -> BackendServer.orders(PHONE).size() == 1);
        // Lets the rest of the answer's handling run against the destroyed screen before the test
        // ends.
        settle(500);
    }

    // ---- helpers ----

    static MainActivity home() {
        // Waits for the create-order button because callers tap it right away.
        MainActivity main = launch(MainActivity.class, new Intent());
        waitFor("home", () -> main.findViewById(R.id.btnCreateOrder) != null);
        return main;
    }

    /** Taps "create order" on the home tab; the order screen asks the server for the draft. */
    static AddressActivity createOrder(MainActivity main) {
        main.findViewById(R.id.btnCreateOrder).performClick();
        // next() takes the AddressActivity that the home screen started.
        AddressActivity order = next(main, AddressActivity.class);
        // Waits until the screen has its first fragment and has not finished itself.
        waitFor("first order screen", () -> screen(order) != null && !order.isFinishing());
        return order;
    }

    /** The first saved sender, picked up where it is. */
    static void toRecipients(AddressActivity order) {
        // Waits for at least one row because the list fragment is attached before the server's
        // addresses arrive.
        waitFor("saved senders", () -> screen(order) instanceof AddressListFragment && list(order).getAdapter().getItemCount() > 0);
        tap(row(list(order), 0));
        ((CheckBox) order.findViewById(R.id.cbPickup)).setChecked(true);
        click(order, R.id.btnNext);
        waitFor("recipients", () -> screen(order) instanceof RecipientListFragment);
    }

    /** The first saved sender and the first saved recipient. */
    static void toItemForm(AddressActivity order) {
        toRecipients(order);
        // The recipient list needs its own wait for the saved recipients to load.
        waitFor("saved recipients", () -> list(order).getAdapter().getItemCount() > 0);
        tap(row(list(order), 0));
        // Holds for a saved recipient; a new recipient goes through the address form first.
        assertTrue(screen(order) instanceof ItemFormFragment);
    }

    /**
     * Picks the category by its row index in the category dialog; an empty weight or value string
     * leaves that field blank.
     */
    static void fillItem(AddressActivity order, String content, int category, String weight, String value) {
        type(order, R.id.etDetailBarang, content);
        click(order, R.id.etKategoriBarang);
        // The dialog is read from the fragment in view, which must be the item form.
        tap(row(((ItemFormFragment) screen(order)).categoryDialog.findViewById(R.id.recyclerView), category));
        type(order, R.id.etBerat, weight);
        type(order, R.id.etPaketPrice, value);
    }

    static ServiceSelectionFragment waitForServices(AddressActivity order) {
        // The service fragment appears before its list is filled, so the wait also needs a
        // non-empty service list.
        waitFor("services", () -> screen(order) instanceof ServiceSelectionFragment
                && !((ServiceSelectionFragment) screen(order)).services.isEmpty());
        return (ServiceSelectionFragment) screen(order);
    }

    static Fragment screen(AddressActivity activity) {
        // Each order step is a fragment in the flLayout container, so this returns the current
        // step, or null before the first one.
        return activity.getSupportFragmentManager().findFragmentById(R.id.flLayout);
    }

    static RecyclerView list(Activity activity) {
        // Every list screen uses the same recyclerView id, so this returns the list of whichever
        // step is shown.
        return activity.findViewById(R.id.recyclerView);
    }

    static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** The search runs a second after the last keystroke, by the looper's and by the wall clock. */
    static void waitForSearch() {
        // The real sleep covers the wall-clock part, and idleFor moves the main looper's clock on
        // by a second and runs what falls due.
        sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    static void tap(View view) {
        // Idling after the click runs whatever the click posted to the main looper, so the next
        // step sees its effect.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly; text watchers run at once, but anything they post waits for the next
     * idle, as in waitForSearch.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView list, int position) {
        // A measure and layout pass at a fixed 1080 by 5000 size makes the RecyclerView bind view
        // holders for the rows that fit, since none exist before layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A position beyond the data, or past that height, fails here with the position in the
        // message.
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Taps the view, checks which screen it started for a result and hands that screen's answer back. */
    static void answer(AddressActivity order, int id, Class<?> started, Intent result) {
        click(order, id);
        // Takes the started-for-result intent off the queue, so a later call sees the next one.
        Intent intent = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(started.getName(), intent.getComponent().getClassName());
        // Delivers RESULT_OK with the given extras to the order screen, as if the started screen
        // had finished.
        shadowOf(order).receiveResult(intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the location field; the search screen hands back the area the server finds for the text. */
    static void pickArea(AddressActivity order, String text) throws Exception {
        // The Area is built from the server's own search result, so its subdistrict and label
        // match what later assertions read through area().
        answer(order, R.id.etLokasi, SearchLocationActivity.class, new Intent().putExtra("location", new Area(area(text))));
    }

    static JSONObject area(String text) throws Exception {
        // Always searches with kind origin, for recipient areas too, and takes the first match; an
        // empty result throws from getJSONObject.
        JSONArray areas = call("search/area", new JSONObject().put("address", text).put("kind", "origin")).getJSONArray("data");
        return areas.getJSONObject(0);
    }

    static JSONObject address(String label, String name, String street, String area) throws Exception {
        JSONObject at = area(area);
        // Builds an address in the server's shape from the first area found for the name: a fixed
        // phone, the area's subdistrict, label and coordinates, not for pickup and not to be
        // saved.
        return new JSONObject().put("label", label).put("name", name).put("phone", "081355554444").put("address", street)
                .put("subdistrict_id", at.getInt("subdistrict_id")).put("location_label", at.getString("label"))
                .put("latitude", at.getString("latitude")).put("longitude", at.getString("longitude"))
                .put("is_pickup", false).put("save", false);
    }

    /** An address the user saved earlier in the address book. */
    static void save(String kind, String label, String name, String street, String area) throws Exception {
        // The kind chooses the address book: origin for senders, destination for recipients.
        call("address/add", address(label, name, street, area).put("kind", kind));
    }

    static JSONArray book(String kind) throws Exception {
        // Returns one address book in the order the server gives it, which the tests index by
        // position.
        return call("address/list", new JSONObject().put("kind", kind)).getJSONArray("data");
    }

    static JSONObject summary() throws Exception {
        // The current draft as the server sums it, with no voucher code.
        return call("order/summary", new JSONObject().put("voucher_code", "")).getJSONObject("data");
    }

    /** Posts to the server through the app's client, as the signed-in user, and waits for the answer. */
    static JSONObject call(String endpoint, JSONObject params) {
        // The callback fills the reference, and waitFor polls it.
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        MyApplication.instance.apiClient.request(endpoint, params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                answer.set(response);
            }

            @Override
            public void onError(String message, JSONObject response) {
                // An error answer throws from the callback, naming the endpoint and the server's
                // message, instead of setting the reference.
                throw new AssertionError(endpoint + ": " + message);
            }
        });
        waitFor(endpoint, () -> answer.get() != null);
        return answer.get();
    }
}
