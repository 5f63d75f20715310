/*
 * Robolectric tests that start the app from its launcher and check the main screen's home tab
 * against a test backend: the banner slider, the pickup and drop-off toggle, the balance, the
 * waybill tracking search and the promo list. Each test reaches the home tab through home(), which
 * runs the splash activity until it starts the main activity and then waits for the banner pager.
 * Tests that need a user call signedIn() first, and several set backend state (balance, users,
 * clock) before the screen asks for it. paidOrderWaybill and call create server-side data through
 * the app's own API client, so an order exists before the tracking search runs.
 */
package app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenlator.logistic.MainActivity;
import com.fenlator.logistic.SplashActivity;
import com.fenlator.logistic.library.MyApplication;
import com.fenlator.logistic.modules.activity.TrackingOnlyActivity;
import com.fenlator.logistic.modules.orders.AddressActivity;
import com.fenlator.logistic.modules.promo.PromoActivity;
import com.fenlator.logistic.pages.register.AuthActivity;
import com.sicepatklik.sicepatpoint.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.AppTestBase;
import app.contact.ContactFragment;
import app.model.IntValue;
import app.promo.model.Promo;
import app.ui.AppPreferences;
import backend.BackendServer;
import core.network.ResponseCallback;

public class HomeTest extends AppTestBase {

    /** The app started from its launcher, on its home tab. */
    static MainActivity home() {
        SplashActivity splash = splash();
        // next takes the intent that splash() left pending, so splash() must stop once an activity
        // is started and must not consume it.
        MainActivity main = next(splash, MainActivity.class);
        // The banner pager exists only once the home fragment's view is in place, so its presence
        // marks the home tab as shown.
        waitFor("home tab", () -> main.findViewById(R.id.pagerBanner) != null);
        return main;
    }

    /** The launcher's activity, run (its delays too) until it starts the main screen. */
    public static SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At most 50 rounds of 200 ms, up to 10 s of looper time, ending early once a start is
        // pending; peek leaves that intent queued for next(), and a timeout is not asserted here
        // but shows up when next() finds nothing.
        for (int i = 0; i < 50 && shadowOf(splash).peekNextStartedActivity() == null; i++) settle(200);
        return splash;
    }

    /** Whether the page shows its banner, not the placeholder (24 px wide) that stands in until it loads. */
    static boolean loaded(View page) {
        Drawable image = ((ImageView) page.findViewById(R.id.image)).getDrawable();
        // A null drawable, a non-bitmap drawable and the 24 px placeholder all fail: for example a
        // 24-wide bitmap gives 24 > 24, which is false.
        return image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap().getWidth() > 24;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Settling after the click lets the handlers and posts it triggers run before the caller
        // asserts.
        settle(200);
    }

    @Test
    public void bannersShowTheServersImagesSlideOnTheirOwnAndOpenTheirLinks() {
        MainActivity main = home();
        ViewPager pager = main.findViewById(R.id.pagerBanner);
        assertEquals(2, pager.getAdapter().getCount());
        // Both pages must exist as pager children with real bitmaps; a page only in the adapter
        // would not be found by getChildAt.
        waitFor("banner images", () -> pager.getChildCount() == 2 && loaded(pager.getChildAt(0)) && loaded(pager.getChildAt(1)));
        // Nothing swipes the pager, so reaching item 1 shows that it advances by itself.
        waitFor("the slider to move", () -> pager.getCurrentItem() == 1);

        List<Intent> opened = new ArrayList<>();
        // Every banner is clicked and all intents started after each click are drained, so the
        // count below covers both banners together: exactly one of them opens a link.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.image).performClick();
            Intent intent;
            while ((intent = shadowOf(main).getNextStartedActivity()) != null) opened.add(intent);
        }
        assertEquals(1, opened.size());
        assertEquals(Intent.ACTION_VIEW, opened.get(0).getAction());
        assertEquals(BackendServer.baseUrl() + "page/promo", opened.get(0).getDataString());

        // Leaving the home tab stops its slider.
        main.findViewById(R.id.menu_contact).performClick();
        // The pager reference is kept from before, so its position can still be read after the
        // tab's view is removed.
        waitFor("contact tab", () -> main.findViewById(R.id.pagerBanner) == null);
        int item = pager.getCurrentItem();
        // 3500 ms of looper time pass with the tab hidden; an unchanged item shows no more
        // automatic slides were run.
        settle(3500);
        assertEquals(item, pager.getCurrentItem());
    }

    @Test
    public void guestTogglesPickupAndDropOffAndIsSentToSignInToOrder() {
        MainActivity main = home();
        TextView wording = main.findViewById(R.id.txtWording);
        TextView create = main.findViewById(R.id.btnCreateOrder);
        // Pickup is the mode selected when the home tab opens.
        assertEquals("Paket dijemput kurir di alamat Anda", wording.getText().toString());
        // A guest sees neither the balance row nor the promo link.
        assertEquals(View.GONE, main.findViewById(R.id.ilSaldo).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.txtLihatPromo).getVisibility());

        // Each toggle changes both the description text and the create button's label, checked
        // after each click.
        click(main, R.id.btnDropOff);
        assertEquals("Antar paket Anda ke agen terdekat", wording.getText().toString());
        assertEquals(main.getString(R.string.create_order_dropoff), create.getText().toString());
        click(main, R.id.btnPickup);
        assertEquals("Paket dijemput kurir di alamat Anda", wording.getText().toString());
        assertEquals(main.getString(R.string.create_order_pickup), create.getText().toString());

        click(main, R.id.btnCreateOrder);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), intent.getComponent().getClassName());
        // The sign-in screen is opened with mode 3 instead of the order flow.
        assertEquals(3, intent.getIntExtra("mode", 0));
    }

    @Test
    public void signedInPickupOpensTheAddressScreenAndDropOffIsNotReady() throws Exception {
        signedIn();
        MainActivity main = home();
        click(main, R.id.btnCreateOrder);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), intent.getComponent().getClassName());
        // Pickup is sent to the address screen as order_type 1.
        assertEquals(1, intent.getIntExtra("order_type", 0));

        click(main, R.id.btnDropOff);
        click(main, R.id.btnCreateOrder);
        // Drop-off starts no activity and only shows the not-implemented toast.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.feature_not_implement), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void supportCardOpensTheContactTab() {
        MainActivity main = home();
        click(main, R.id.ilCardCs);
        // The support card switches the bottom navigation itself, not just the shown fragment, as
        // both checks confirm.
        assertEquals(R.id.menu_contact, main.bottomNav.getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_activity) instanceof ContactFragment);
    }

    @Test
    public void balanceIsShownAndAskedAgainAfterATopUp() throws Exception {
        signedIn();
        BackendServer.setBalance(PHONE, 75000);
        MainActivity main = home();
        TextView balance = main.findViewById(R.id.txtSaldo);
        // The amount is shown with a comma group separator and the "Rp. " prefix, e.g. 75000
        // becomes "Rp. 75,000".
        waitFor("balance", () -> balance.getText().toString().equals("Rp. 75,000"));

        BackendServer.setBalance(PHONE, 125000);
        // Posting a sticky IntValue(9) on the default EventBus is what makes the home tab ask for
        // the balance again here; sticky delivery also reaches subscribers that register after the
        // post.
        EventBus.getDefault().postSticky(new IntValue(9));
        waitFor("new balance", () -> balance.getText().toString().equals("Rp. 125,000"));
        // The fetched amount is also stored under the "voucher" preference key; the -1 default
        // shows that the key was written.
        assertEquals(125000, AppPreferences.instance.getInt("voucher", -1));
    }

    @Test
    public void aFailedBalanceRequestShowsADashAndTheServersMessage() throws Exception {
        signedIn();
        BackendServer.setBalance(PHONE, 75000);
        MainActivity main = home();
        TextView balance = main.findViewById(R.id.txtSaldo);
        waitFor("balance", () -> balance.getText().toString().equals("Rp. 75,000"));

        // The password was changed elsewhere: this session no longer signs valid requests.
        BackendServer.addUser(PHONE, "lainnya9", "Budi Santoso", "budi@example.com");
        // The same sticky event as after a top-up makes the home tab ask again, now with
        // credentials the server rejects.
        EventBus.getDefault().postSticky(new IntValue(9));
        // On failure the text becomes "-", the server's message is shown as a toast, and the
        // stored "voucher" value is set to 0 rather than left at 75000.
        waitFor("error", () -> balance.getText().toString().equals("-"));
        assertEquals("Sesi tidak valid, silakan login kembali", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppPreferences.instance.getInt("voucher", -1));
    }

    @Test
    public void trackingSearchShowsAWaybillsHistory() throws Exception {
        signedIn();
        String waybill = paidOrderWaybill();
        MainActivity main = home();
        EditText search = main.findViewById(R.id.etSearch);

        // With the search field empty, the search button starts nothing.
        click(main, R.id.btnSearch);
        assertNull(shadowOf(main).getNextStartedActivity());

        search.setText(waybill);
        click(main, R.id.btnSearch);
        TrackingOnlyActivity tracking = next(main, TrackingOnlyActivity.class);
        RecyclerView history = tracking.findViewById(R.id.recyclerView);
        // The history row comes from the payment made in paidOrderWaybill.
        waitFor("history", () -> shows(history, "Pembayaran diterima, paket menunggu penjemputan"));
        assertEquals(waybill, ((TextView) tracking.findViewById(R.id.txtOrderId)).getText().toString());
        assertEquals(View.GONE, tracking.findViewById(R.id.llEmpty).getVisibility());

        // A waybill the server has no order for still opens the tracking screen, which then shows
        // its empty state.
        search.setText("00000000000");
        click(main, R.id.btnSearch);
        TrackingOnlyActivity unknown = next(main, TrackingOnlyActivity.class);
        waitFor("not found", () -> shows(unknown.findViewById(R.id.llEmpty), unknown.getString(R.string.tracking_not_found)));
        // In the not-found case the list is hidden and only the empty view is shown.
        assertEquals(View.GONE, unknown.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void lihatPromoListsTheServersPromos() throws Exception {
        signedIn();
        MainActivity main = home();
        click(main, R.id.txtLihatPromo);
        PromoActivity promos = next(main, PromoActivity.class);
        RecyclerView list = promos.findViewById(R.id.recyclerView);
        // Exactly two promos are listed; the row named Lebaran that the server also knows is not
        // among them.
        waitFor("promos", () -> list.getChildCount() == 2);
        assertTrue(shows(list, "Potongan 10% ongkos kirim, maksimal Rp 10.000"));
        assertTrue(shows(list, "Berlaku sampai 2099-06-30 23:59:59"));
        assertFalse(shows(list, "Lebaran"));
        // Opened from the home tab, the promo screen hides the code input and each row's action
        // button.
        assertEquals(View.GONE, promos.findViewById(R.id.llInput).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btnAction).getVisibility());
    }

    @Test
    public void withEveryPromoExpiredThePromoListSaysSo() throws Exception {
        signedIn();
        // Moves the backend clock forward by 60*24*365*100 = 52,560,000 of its units, past every
        // promo's end, so the server returns none.
        BackendServer.advance(60L * 24 * 365 * 100);
        MainActivity main = home();
        click(main, R.id.txtLihatPromo);
        PromoActivity promos = next(main, PromoActivity.class);
        waitFor("empty state", () -> shows(promos.findViewById(R.id.llEmpty), promos.getString(R.string.belum_ada_promo)));
        assertEquals(0, ((RecyclerView) promos.findViewById(R.id.recyclerView)).getChildCount());
    }

    @Test
    public void aPickedOrTypedPromoGoesBackToTheCaller() throws Exception {
        signedIn();
        // As the order summary opens it: with the pick buttons and the code field.
        PromoActivity picking = launch(PromoActivity.class, new Intent(MyApplication.instance, PromoActivity.class));
        RecyclerView list = picking.findViewById(R.id.recyclerView);
        waitFor("promos", () -> list.getChildCount() == 2);
        // The second row's button picks ONGKIR5K, finishes the screen and returns RESULT_OK.
        list.getChildAt(1).findViewById(R.id.btnAction).performClick();
        assertTrue(picking.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picking).getResultCode());
        Intent picked = shadowOf(picking).getResultIntent();
        assertEquals("ONGKIR5K", ((Promo) picked.getParcelableExtra("promo")).code);
        // The default of true would pass only if the extra were missing, so false proves it was
        // set.
        assertFalse(picked.getBooleanExtra("manual", true));

        PromoActivity typing = launch(PromoActivity.class, new Intent(MyApplication.instance, PromoActivity.class));
        // With the code field empty the button does not finish the screen.
        typing.findViewById(R.id.btnAction).performClick();
        assertFalse(typing.isFinishing());
        ((EditText) typing.findViewById(R.id.etInput)).setText("HEMAT10");
        typing.findViewById(R.id.btnAction).performClick();
        assertTrue(typing.isFinishing());
        Intent typed = shadowOf(typing).getResultIntent();
        assertEquals("HEMAT10", ((Promo) typed.getParcelableExtra("promo")).code);
        // A typed code is returned with manual set to true, against a default of false.
        assertTrue(typed.getBooleanExtra("manual", false));
    }

    /** An order the signed-in user paid earlier, through the app's client: its waybill. */
    static String paidOrderWaybill() throws Exception {
        // Gives the account a balance before the order is paid with the VOUCHER method below.
        BackendServer.setBalance(PHONE, 500000);
        // The three calls run in order (shipper, then recipient, then payment), and each blocks
        // until the server answers, so every step sees the previous one saved.
        call("order/shipper", new JSONObject().put("label", "Rumah").put("name", "Budi Santoso").put("phone", PHONE)
                .put("address", "Jl. Menteng Raya 1").put("subdistrict_id", "1001"));
        call("order/recipient", new JSONObject().put("recipient", new JSONObject().put("name", "Sari").put("phone", "081298765432")
                        .put("address", "Jl. Asia Afrika 8").put("subdistrict_id", "1003"))
                .put("weight", "1").put("kind", "REG").put("value", "0").put("category", "Dokumen").put("content", "Surat")
                .put("insurance", "0"));
        call("order/payment", new JSONObject().put("method", "VOUCHER").put("pickup_time", "2030-01-02 08:00:00"));
        // Takes the waybill from the first order the backend lists for the user.
        String waybill = BackendServer.orders(PHONE).get(0).getAsJsonObject().get("waybill").getAsString();
        assertFalse(waybill.isEmpty());
        return waybill;
    }

    static void call(String endpoint, JSONObject body) {
        // A one-element array lets the anonymous callback store its answer, since a captured local
        // must be effectively final; null means no answer yet.
        String[] answer = {null};
        MyApplication.instance.apiClient.request(endpoint, body, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                // A success whose status is 0 becomes "ok"; any other status keeps the server's
                // message so the assertion can show it.
                answer[0] = response.optInt("status") == 0 ? "ok" : message;
            }

            @Override
            public void onError(String message, JSONObject response) {
                answer[0] = message;
            }
        });
        // Waits until either callback has run, whichever comes first.
        waitFor(endpoint, () -> answer[0] != null);
        // The endpoint is the assertion message, so a failure names the step and shows the
        // server's text.
        assertEquals(endpoint, "ok", answer[0]);
    }
}
