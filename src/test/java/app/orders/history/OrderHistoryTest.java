/*
 * Robolectric tests for the order history on the main screen's Activity tab, run against an
 * in-process BackendServer. Each test first places orders through the app's own API client, moves
 * server time on with BackendServer.advance where needed, and only then calls activityTab, which
 * waits for that exact number of orders. The helpers then walk from the top sender/recipient tabs
 * down to nested status pages and read the attached RecyclerView cards, dialogs, toasts and
 * started intents. The payment field is the one piece of state shared between a helper and a test.
 */
package app.orders.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenlator.logistic.MainActivity;
import com.fenlator.logistic.library.MyApplication;
import com.fenlator.logistic.modules.activity.TrackingActivity;
import com.fenlator.logistic.modules.orders.AddressActivity;
import com.fenlator.logistic.pages.PDFViewerActivity;
import com.fenlator.logistic.pages.register.AuthActivity;
import com.google.android.material.tabs.TabLayout;
import com.sicepatklik.sicepatpoint.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppTestBase;
import app.widget.TabPagerAdapter;
import backend.BackendServer;
import core.network.ResponseCallback;

public class OrderHistoryTest extends AppTestBase {

    /**
     * Recipient number distinct from PHONE, so shipments sent to it stay out of the signed-in
     * user's recipient list.
     */
    private static final String OTHER = "081299998888";
    /**
     * Response of the latest order() call that paid; an order left as a draft does not touch it,
     * and each paid order overwrites it. The payment check test reads its "data.link".
     */
    private JSONObject payment;

    /**
     * The advance calls age the orders in three groups: the first three by 19, Tas by 3, the last
     * three by 0. The expected tabs follow from that. The unpaid Buku has aged into failure,
     * Sepatu is sent, and Kamera's failed pickup is cancelled. The recent ones are waiting or
     * processing, and the last page counts all seven through the adapter, not just the attached
     * cards.
     */
    @Test
    public void eachStatusTabShowsItsOrders() throws Exception {
        signedIn();
        order("REG", "LINKAJA", OTHER, "Buku");
        order("REG", "OVO", OTHER, "Sepatu");
        BackendServer.failPickup(order("REG", "OVO", OTHER, "Kamera"));
        BackendServer.advance(16);
        order("BEST", "OVO", OTHER, "Tas");
        BackendServer.advance(3);
        order("REG", "OVO", OTHER, "Baju");
        order("REG", "LINKAJA", OTHER, "Jam");
        order("REG", "", OTHER, "Topi");
        MainActivity main = activityTab(7);

        assertEquals(Arrays.asList("Menunggu Pembayaran Barang: Topi", "Menunggu Pembayaran Barang: Jam"), rows(main, 0));
        assertEquals(Arrays.asList("Diproses Barang: Baju", "Menunggu Barang: Tas"), rows(main, 1));
        assertEquals(Arrays.asList("Pembayaran Gagal Barang: Buku"), rows(main, 2));
        assertEquals(Arrays.asList("Terkirim Barang: Sepatu"), rows(main, 3));
        assertEquals(Arrays.asList("Batal Barang: Kamera"), rows(main, 4));
        assertEquals(7, list(main, 5).adapter.getItemCount());
    }

    @Test
    public void emptyListOffersToCreateAnOrderOrToSignIn() throws Exception {
        // As a guest, activityTab(0) holds at once, and the empty page's create button goes to
        // sign-in with mode 3.
        MainActivity guest = activityTab(0);
        OrderListFragment list = list(guest, 0);
        assertTrue(shows(list.emptyView, "Belum ada pesanan"));
        list.getView().findViewById(R.id.btnCreateOrder).performClick();
        Intent auth = shadowOf(guest).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals(3, auth.getIntExtra("mode", 0));

        // Once signed in, the same button starts AddressActivity for a result, also with mode 3.
        signedIn();
        MainActivity main = activityTab(0);
        list = list(main, 0);
        assertTrue(shows(list.emptyView, "Belum ada pesanan"));
        list.getView().findViewById(R.id.btnCreateOrder).performClick();
        Intent create = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AddressActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(3, create.getIntExtra("mode", 0));
    }

    @Test
    public void waitingOrderOpensItsSummary() throws Exception {
        signedIn();
        // A draft, since the method is empty, lands on status page 0; tapping it opens the summary
        // in mode 15.
        order("REG", "", OTHER, "Topi");
        MainActivity main = activityTab(1);
        row(main, 0, 0).performClick();
        Intent summary = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AddressActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(15, summary.getIntExtra("mode", 0));
        // Launching the started intent checks the summary really loads the recipient entered by
        // order().
        AddressActivity address = launch(AddressActivity.class, summary);
        waitFor("summary", () -> shows(address.findViewById(android.R.id.content), "Sari Dewi"));
    }

    @Test
    public void deleteAsksThenRemovesTheOrder() throws Exception {
        signedIn();
        String gone = order("REG", "", OTHER, "Kamera");
        order("REG", "", OTHER, "Buku");
        order("REG", "", OTHER, "Topi");
        // The screen loads all three drafts before the server drops one, so a stale card stays on
        // screen.
        MainActivity main = activityTab(3);
        // Removed meanwhile on another device: the server's message shows.
        call("order/recipient/remove", new JSONObject().put("order_id", gone));
        // Position 0 is expected to hold the card removed on the server, so confirming the delete
        // is refused with the server's toast.
        row(main, 0, 0).findViewById(R.id.btnHapus).performClick();
        assertEquals("Hapus order ini?", dialogMessage());
        button(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("refusal", () -> "Order tidak ditemukan".equals(ShadowToast.getTextOfLatestToast()));

        // Position 1 is a live draft. Deleting it reloads to one order, and the server count
        // confirms the delete did not only happen on screen.
        row(main, 0, 1).findViewById(R.id.btnHapus).performClick();
        button(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("reload", () -> main.orders.size() == 1);
        assertEquals(Arrays.asList("Menunggu Pembayaran Barang: Topi"), rows(main, 0));
        assertEquals(1, BackendServer.orders(PHONE).size());
    }

    @Test
    public void draftsScrolledBackIntoPaymentCardsKeepTheirDeleteButton() throws Exception {
        signedIn();
        // Four unpaid orders and four drafts. The assertions expect the drafts at adapter
        // positions 0 to 3.
        for (String goods : new String[] {"Jam", "Tas", "Baju", "Buku"}) order("REG", "LINKAJA", OTHER, goods);
        for (String goods : new String[] {"Topi", "Kamera", "Sepatu", "Payung"}) order("REG", "", OTHER, goods);
        MainActivity main = activityTab(8);
        RecyclerView cards = list(main, 0).recyclerView;
        // Scrolling far past the end recycles the top cards. Seeing adapter position 7 last shows
        // all eight cards are in the list.
        cards.scrollBy(0, 100000);
        assertEquals(7, cards.getChildAdapterPosition(cards.getChildAt(cards.getChildCount() - 1)));
        // Back at the top the cards are rebound from recycled holders, so a stale delete-button
        // visibility would show here.
        cards.scrollBy(0, -100000);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            boolean draft = cards.getChildAdapterPosition(card) < 4;
            assertEquals(draft ? View.VISIBLE : View.GONE, card.findViewById(R.id.btnHapus).getVisibility());
        }
    }

    @Test
    public void checkTellsWhetherTheOrderIsPaid() throws Exception {
        signedIn();
        order("REG", "LINKAJA", OTHER, "Jam");
        MainActivity main = activityTab(1);
        View card = row(main, 0, 0);
        // An order with a payment method set has no delete button, unlike a draft.
        assertEquals(View.GONE, card.findViewById(R.id.btnHapus).getVisibility());
        card.findViewById(R.id.btnCheck).performClick();
        waitFor("not paid", () -> "Pembayaran belum terverifikasi".equals(dialogMessage()));
        button(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("reload", () -> main.orders.size() == 1);

        // Opening the payment link the way a phone would marks the order paid on the server. The
        // next check then reports success and moves the card from page 0 to page 1.
        assertEquals(200, fetch(payment.getJSONObject("data").getString("link")).code);
        row(main, 0, 0).findViewById(R.id.btnCheck).performClick();
        waitFor("paid", () -> "Pembayaran berhasil".equals(dialogMessage()));
        button(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("reload", () -> main.orders.size() == 1);
        assertEquals(Arrays.asList(), rows(main, 0));
        assertEquals(Arrays.asList("Diproses Barang: Jam"), rows(main, 1));
    }

    @Test
    public void sentOrderOpensItsTrackingHistory() throws Exception {
        signedIn();
        order("REG", "OVO", OTHER, "Sepatu");
        // Six units of time take a regular paid order to sent, status page 3.
        BackendServer.advance(6);
        MainActivity main = activityTab(1);
        row(main, 3, 0).performClick();
        TrackingActivity tracking = next(main, TrackingActivity.class);
        // The history holds three entries, newest first as asserted. The driver panel stays hidden
        // for this kind of order.
        waitFor("history", () -> tracking.historyList.getVisibility() == View.VISIBLE && tracking.historyList.getChildCount() == 3);
        assertEquals(Arrays.asList("Dikirim", "Pickup", "Dibayar"), texts(tracking.historyList, R.id.txtStatus));
        assertTrue(shows(tracking.historyList, "Paket dijemput dan dikirim ke Tebet, Jakarta Selatan"));
        assertTrue(shows(tracking.findViewById(android.R.id.content), "Sari Dewi"));
        assertEquals(View.GONE, tracking.gosendLayout.getVisibility());
    }

    @Test
    public void gosendShowsTheDriverAndItsLiveTracking() throws Exception {
        signedIn();
        // An INSTANT order sits on page 1 and first shows the driver search, with the driver and
        // live-tracking views hidden.
        order("INSTANT", "OVO", OTHER, "Kue");
        MainActivity main = activityTab(1);
        row(main, 1, 0).performClick();
        TrackingActivity searching = next(main, TrackingActivity.class);
        waitFor("driver search", () -> searching.gosendLayout.getVisibility() == View.VISIBLE);
        assertTrue(shows(searching.gosendLayout, "Mencari driver"));
        assertEquals(View.GONE, searching.findViewById(R.id.llDriver).getVisibility());
        assertEquals(View.GONE, searching.findViewById(R.id.btnLiveTracking).getVisibility());

        // After three more units a driver is assigned. A fresh TrackingActivity is opened to show
        // the plate, the phone number and the loaded photo.
        BackendServer.advance(3);
        row(main, 1, 0).performClick();
        TrackingActivity tracking = next(main, TrackingActivity.class);
        waitFor("driver", () -> shows(tracking.gosendLayout, "B 1234 XYZ"));
        assertTrue(shows(tracking.gosendLayout, "081200001111"));
        ImageView photo = tracking.findViewById(R.id.image);
        waitFor("photo", () -> photo.getDrawable() instanceof BitmapDrawable);
        // Live tracking opens an ACTION_VIEW intent. Fetching its URL checks the server's tracking
        // page.
        tracking.findViewById(R.id.btnLiveTracking).performClick();
        Intent live = shadowOf(tracking).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, live.getAction());
        assertTrue(fetch(live.getDataString()).body.contains("Driver menuju lokasi pickup"));
    }

    @Test
    public void recipientTabListsShipmentsToTheUser() throws Exception {
        signedIn();
        order("REG", "OVO", OTHER, "Sepatu");
        // Only this order is addressed to PHONE, so the recipient page is expected to show exactly
        // one row.
        order("REG", "OVO", PHONE, "Buku");
        BackendServer.advance(6);
        MainActivity main = activityTab(2);
        RecipientListFragment recipients = (RecipientListFragment) top(main, 1);
        waitFor("rows", () -> recipients.recyclerView.getChildCount() == 1);
        View row = recipients.recyclerView.getChildAt(0);
        assertTrue(shows(row, "Barang: Buku"));
        // The waybill comes from the server's own record, so the row and the tracking header are
        // checked against real data.
        String waybill = BackendServer.orders(PHONE).get(0).getAsJsonObject().get("waybill").getAsString();
        assertTrue(shows(row, "No. Resi: " + waybill));
        row.performClick();
        TrackingActivity tracking = next(main, TrackingActivity.class);
        waitFor("history", () -> tracking.historyList.getChildCount() == 3);
        assertEquals(waybill, tracking.orderIdText.getText().toString());
        // The receipt menu item is absent when tracking is opened from the recipient side.
        assertNull(tracking.findViewById(R.id.menu_preview));
    }

    @Test
    public void receiptOpensAsPdfAndIsShared() throws Exception {
        signedIn();
        order("REG", "OVO", OTHER, "Sepatu");
        BackendServer.advance(6);
        MainActivity main = activityTab(1);
        row(main, 3, 0).performClick();
        TrackingActivity tracking = next(main, TrackingActivity.class);
        tracking.findViewById(R.id.menu_preview).performClick();
        // peekNextStartedActivity leaves the intent queued, so next() can still launch it once the
        // receipt link has arrived.
        waitFor("receipt link", () -> shadowOf(tracking).peekNextStartedActivity() != null);
        PDFViewerActivity pdf = next(tracking, PDFViewerActivity.class);
        waitFor("pdf shown", () -> pdf.progressDialog == null && pdf.pdfFile != null);
        assertTrue(pdf.pdfFile.getName().startsWith(tracking.waybill));

        pdf.findViewById(R.id.menu_preview).performClick();
        Intent chooser = shadowOf(pdf).getNextStartedActivity();
        // The share intent sits inside a chooser and points at the PDF file through the app's file
        // provider under /temp/.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(pdf.getPackageName() + ".provider", uri.getAuthority());
        assertEquals("/temp/" + pdf.pdfFile.getName(), uri.getPath());
        // ISO_8859_1 maps each byte to one char, so the binary PDF can be searched for its header
        // and waybill text.
        String text = new String(Files.readAllBytes(pdf.pdfFile.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF-"));
        assertTrue(text.contains("Resi: " + tracking.waybill));
    }

    @Test
    public void receiptTheServerCannotGive() throws Exception {
        signedIn();
        order("REG", "LINKAJA", OTHER, "Buku");
        // Left unpaid and aged 16, the order reaches payment failed, page 2, and the server
        // refuses its receipt.
        BackendServer.advance(16);
        MainActivity main = activityTab(1);
        row(main, 2, 0).performClick();
        TrackingActivity tracking = next(main, TrackingActivity.class);
        tracking.findViewById(R.id.menu_preview).performClick();
        waitFor("refusal", () -> "Bukti pengiriman belum ada: order belum dibayar".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(tracking).getNextStartedActivity());

        // A receipt link the server does not have: the viewer says so, and has nothing to share.
        Intent intent = new Intent().putExtra("url", BackendServer.baseUrl() + "print/ORD0").putExtra("waybill", "ORD0");
        PDFViewerActivity pdf = launch(PDFViewerActivity.class, intent);
        waitFor("error", () -> "Gagal menampilkan file PDF".equals(dialogMessage()));
        pdf.findViewById(R.id.menu_preview).performClick();
        assertNull(shadowOf(pdf).getNextStartedActivity());
        // The negative button closes the viewer; settle gives finish() time to take effect.
        button(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(100);
        assertTrue(pdf.isFinishing());
    }

    // ---- helpers ----

    /** One order placed as the order screens place it; method "" leaves it a draft. Returns its id. */
    private String order(String kind, String method, String to, String category) throws Exception {
        // The three calls follow the order screens: shipper, then recipient with the parcel
        // details, which returns order_id, then payment.
        call("order/shipper", new JSONObject().put("label", "").put("name", "Budi Santoso").put("phone", PHONE)
                .put("address", "Jl. Menteng Raya 1").put("subdistrict_id", "1001").put("latitude", "-6.1865")
                .put("longitude", "106.8317").put("is_pickup", "false").put("location_label", "").put("save", "false"));
        JSONObject recipient = new JSONObject().put("label", "").put("name", "Sari Dewi").put("phone", to)
                .put("address", "Jl. Tebet Barat 2").put("subdistrict_id", 1004).put("latitude", "-6.2335")
                .put("longitude", "106.8485").put("save", false);
        String id = call("order/recipient", new JSONObject().put("recipient", recipient).put("weight", "1.00")
                .put("kind", kind).put("courier", "").put("value", "100000").put("category", category)
                .put("content", "Isi").put("insurance", "0").put("notes", "")).getJSONObject("data").getString("order_id");
        // An empty method stops before payment, so the order stays a draft and payment keeps its
        // previous value.
        if (method.isEmpty()) return id;
        payment = call("order/payment", new JSONObject().put("amount", "0").put("method", method).put("account", PHONE)
                .put("pickup_time", "2099-01-01 08:00:00").put("voucher_code", ""));
        // A status of 0 is the payment success value these tests expect; any other status fails
        // the order setup at once.
        assertEquals(0, payment.getInt("status"));
        return id;
    }

    /** A request sent through the app's own client, answered. */
    private static JSONObject call(String endpoint, JSONObject params) {
        // One-element holder, so the anonymous callback can hand back the response through an
        // effectively final local.
        JSONObject[] answer = new JSONObject[1];
        MyApplication.instance.apiClient.request(endpoint, params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                answer[0] = response;
            }

            @Override
            public void onError(String message, JSONObject response) {
                // Any error reply fails the test, with the endpoint and the server's message.
                fail(endpoint + ": " + message);
            }
        });
        // Waits until onSuccess has stored the response, then returns the whole body. Callers read
        // "data" from it.
        waitFor(endpoint, () -> answer[0] != null);
        return answer[0];
    }

    /** The main screen on its Activity tab, once the user's orders are in. */
    private static MainActivity activityTab(int orders) {
        // Each call launches a fresh MainActivity, so the orders loaded reflect the server at that
        // moment.
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.menu_activity).performClick();
        // The count must match exactly, or the condition never holds. Requiring the sender page
        // keeps later list() calls from returning null.
        waitFor("orders", () -> main.orders.size() == orders && list(main, 0) != null);
        // Extra settle time lets the cards lay out before the tests read the RecyclerView
        // children.
        settle(500);
        return main;
    }

    /** A page of the Activity tab (0 sender, 1 recipient), selected as the user taps its tab. */
    private static Fragment top(MainActivity main, int tab) {
        Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.main_activity);
        // Returns null while the Activity tab's container is not yet a TopTabFragment with a view,
        // so activityTab's wait can poll through it.
        if (!(top instanceof TopTabFragment) || top.getView() == null) return null;
        return page(top.getView(), tab);
    }

    private static Fragment page(View parent, int tab) {
        ((TabLayout) parent.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        settle(200);
        Fragment page = ((TabPagerAdapter) ((ViewPager) parent.findViewById(R.id.viewPager)).getAdapter()).getItem(tab);
        return page.getView() == null ? null : page;
    }

    /** The sender tab's status page at the given position. */
    private static OrderListFragment list(MainActivity main, int tab) {
        // Page 0 of the top tabs is the sender side. Its nested status pages, by the first test's
        // assertions, are: 0 waiting payment, 1 processing, 2 payment failed, 3 sent, 4 cancelled,
        // 5 all.
        Fragment sender = top(main, 0);
        return sender == null ? null : (OrderListFragment) page(sender.getView(), tab);
    }

    /** Each shown card of a status tab as "title goods". */
    private static List<String> rows(MainActivity main, int tab) {
        OrderListFragment list = list(main, tab);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so a long list yields just the visible cards, not every
        // adapter item.
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            View row = list.recyclerView.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.txtTitle)).getText() + " " + ((TextView) row.findViewById(R.id.txtBarang)).getText());
        }
        // Ties the empty state to the rows: the empty view must show exactly when no card does.
        assertEquals(rows.isEmpty(), list.emptyView.getVisibility() == View.VISIBLE);
        return rows;
    }

    private static View row(MainActivity main, int tab, int position) {
        // position is a child index, matching the adapter position only while the list is
        // unscrolled.
        return list(main, tab).recyclerView.getChildAt(position);
    }

    private static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static View button(int which) {
        // Buttons come from the most recently shown dialog, so an older dialog cannot be targeted.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
    }

    private static final class Page {
        int code;
        String body;
    }

    /** Opens a link the way the user's phone would. */
    private static Page fetch(String url) throws Exception {
        // A fresh connection per call, using the platform's HTTP client just as a browser would.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        Page page = new Page();
        page.code = connection.getResponseCode();
        // For codes of 400 and above getInputStream throws, so the error stream is read instead
        // and the body is still captured.
        try (InputStream in = page.code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            page.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return page;
    }

    @Test
    public void receiptCutOffMidwayIsAnErrorNotAPdf() throws Exception {
        signedIn();
        order("REG", "OVO", OTHER, "Sepatu");
        BackendServer.advance(6);
        MainActivity main = activityTab(1);
        row(main, 3, 0).performClick();
        TrackingActivity tracking = next(main, TrackingActivity.class);
        // The server cuts off its next receipt midway, so the viewer must show an error dialog
        // rather than a truncated PDF.
        BackendServer.cutNextReceipt();
        tracking.findViewById(R.id.menu_preview).performClick();
        waitFor("receipt link", () -> shadowOf(tracking).peekNextStartedActivity() != null);
        PDFViewerActivity pdf = next(tracking, PDFViewerActivity.class);
        waitFor("error", () -> dialogMessage() != null);
        // Dismissing that error with the negative button finishes the viewer, the same as for a
        // missing receipt.
        button(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(100);
        assertTrue(pdf.isFinishing());
    }
}
