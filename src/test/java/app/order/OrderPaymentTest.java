/*
 * Covers the order summary, promo codes, the balance adjustment step and the payment screen. Each
 * test builds a draft on the server through the app's client and then enters the app at the splash
 * screen. summary() must run first: it fills the main, orderIntent, order and act fields that
 * screen(), view(), payment(), usePromo() and backOnActivityTab() read. The tests check the
 * amounts shown, dialogs and toasts, and the balance and order status the test server keeps for
 * the signed-in phone.
 */
package app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.TimeoutError;
import com.fenlator.logistic.MainActivity;
import com.fenlator.logistic.SplashActivity;
import com.fenlator.logistic.library.MyApplication;
import com.fenlator.logistic.modules.orders.AddressActivity;
import com.fenlator.logistic.modules.promo.PromoActivity;
import com.sicepatklik.sicepatpoint.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.Consumer;

import address.fragments.AddressListFragment;
import address.fragments.OrderAdjustmentFragment;
import address.fragments.OrderSummaryFragment;
import address.fragments.PaymentFragment;
import address.fragments.RecipientFragment;
import address.fragments.RecipientListFragment;
import app.AppTestBase;
import app.ui.AppPreferences;
import backend.BackendServer;
import core.network.ResponseCallback;

/** Issue 8: the order summary, promo, adjustment and payment, from the app's start. */
public class OrderPaymentTest extends AppTestBase {

    /**
     * Set by summary(); the controller is kept so that tests can pause, stop, restart and resume
     * the order screen.
     */
    MainActivity main;
    Intent orderIntent;
    ActivityController<AddressActivity> order;
    AddressActivity act;

    /** Sends a request through the app's own client, as the order steps before the summary do. */
    static void send(String endpoint, JSONObject body) {
        // Index 0 marks that the answer arrived, and index 1 holds the error message.
        String[] result = new String[2];
        MyApplication.instance.apiClient.request(endpoint, body, new ResponseCallback() {
            public void onSuccess(JSONObject response, String message) {
                result[0] = "ok";
            }

            public void onError(String message, JSONObject response) {
                result[0] = "error";
                result[1] = message;
            }
        });
        waitFor(endpoint, () -> result[0] != null);
        // Fails, with the endpoint as the message, when the server answered with an error message.
        assertNull(endpoint, result[1]);
    }

    /**
     * Builds an address in the server's shape with a numeric subdistrict id and numeric
     * coordinates.
     */
    static JSONObject place(String label, String name, String phone, String street, int area, double lat, double lng) throws Exception {
        return new JSONObject().put("label", label).put("name", name).put("phone", phone).put("address", street)
                .put("subdistrict_id", area).put("latitude", lat).put("longitude", lng);
    }

    /** The draft the order steps leave: a sender, a pickup place and one item per service (REG, BEST, INSTANT). */
    static void draft(String... kinds) throws Exception {
        // Signs in first so that the draft belongs to the signed-in phone.
        signedIn();
        send("order/shipper", place("Rumah", "Budi Santoso", PHONE, "Jl. Menteng Raya 1", 1001, -6.1865, 106.8317)
                .put("is_pickup", false).put("location_label", "Menteng").put("save", false));
        send("order/pickup", place("Gudang", "Gudang Budi", "081211112222", "Jl. Gambir 5", 1002, -6.1766, 106.819)
                .put("is_pickup", true).put("location_label", "Gambir").put("save", false));
        // Each kind adds one item with weight 1.00, value 100000 and no insurance; INSTANT items
        // carry a courier code, the others an empty one.
        for (String kind : kinds) {
            JSONObject recipient = place("", "Siti Aminah", "081298765432", "Jl. Senayan 8", 1003, -6.2275, 106.8019);
            send("order/recipient", new JSONObject().put("recipient", recipient.put("save", false)).put("weight", "1.00")
                    .put("kind", kind).put("courier", kind.equals("INSTANT") ? "gosend" : "").put("value", 100000)
                    .put("category", "Dokumen").put("content", "Surat").put("insurance", 0).put("notes", ""));
        }
    }

    /**
     * Reads the fragment in act's flLayout container, so summary() must have run.
     */
    Fragment screen() {
        return act.getSupportFragmentManager().findFragmentById(R.id.flLayout);
    }

    View view(int id) {
        // Searches only inside the current fragment's view, so ids shared with other layouts
        // resolve to the step in view.
        return screen().getView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Splash, home, "Create an order"; the order screen then shows the draft list as it does once
     * an item is added (loadAddresses), and its Pay button opens the summary.
     */
    void summary() {
        // The max_weight wait shows the splash has loaded the server's settings before home opens.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("settings", () -> AppPreferences.instance.getInt("max_weight", -1) > 0);
        settle(4000);
        main = next(splash, MainActivity.class);
        // Home has loaded the voucher balance once that preference holds a non-negative value.
        waitFor("home balance", () -> AppPreferences.instance.prefs.getInt("voucher", -1) >= 0);
        main.findViewById(R.id.btnCreateOrder).performClick();
        // The started intent is kept because backOnActivityTab hands the order screen's result
        // back with it.
        orderIntent = shadowOf(main).getNextStartedActivity();
        order = Robolectric.buildActivity(AddressActivity.class, orderIntent).setup();
        act = order.get();
        waitFor("order list", () -> screen() instanceof RecipientListFragment);
        act.loadAddresses();
        waitFor("draft list", () -> screen() instanceof RecipientFragment && screen().getView() != null);
        view(R.id.btnPembayaran).performClick();
        // The items show from the draft list at once; the totals only once the summary has loaded.
        waitFor("summary", () -> screen() instanceof OrderSummaryFragment
                && ((OrderSummaryFragment) screen()).totalText.length() > 0);
    }

    /** Next on the summary (and on the adjustment, when there is one) to the loaded payment screen. */
    PaymentFragment payment() {
        view(R.id.btnNext).performClick();
        // Idling lets the adjustment step appear when the balance is short, so the check below
        // sees it.
        idle();
        if (screen() instanceof OrderAdjustmentFragment) view(R.id.btnNext).performClick();
        waitFor("payment", () -> screen() instanceof PaymentFragment && screen().getView() != null);
        PaymentFragment pay = (PaymentFragment) screen();
        // The payment fragment shows before its methods and balance load, so the wait covers both.
        waitFor("methods and balance", () -> pay.adapter.getItemCount() > 0 && pay.balanceLoaded);
        settle(200);
        return pay;
    }

    void choose(String method) {
        RecyclerView list = (RecyclerView) view(R.id.recyclerView);
        // Searches only laid-out children, and clicks every row that shows the label.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), method)) list.getChildAt(i).performClick();
        }
    }

    void usePromo(Consumer<PromoActivity> pick) {
        view(R.id.btnPromo).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        // Built from the started intent because Robolectric does not launch started activities on
        // its own.
        PromoActivity promo = Robolectric.buildActivity(PromoActivity.class, intent).setup().get();
        waitFor("promos", () -> promo.mAdapter.getItemCount() > 0);
        settle(200);
        // The picker must finish the promo screen, as the next check requires; its result code and
        // intent then go back to the order screen.
        pick.accept(promo);
        assertTrue(promo.isFinishing());
        shadowOf(act).receiveResult(intent, shadowOf(promo).getResultCode(), shadowOf(promo).getResultIntent());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the given button of the most recent AlertDialog, then runs what the click posted.
     */
    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    static String status() {
        // Reads the status of the first order the test server holds for the signed-in phone.
        return BackendServer.orders(PHONE).get(0).getAsJsonObject().get("status").getAsString();
    }

    /** OK on the success dialog closes the order screen; MainActivity opens the Activity tab. */
    void backOnActivityTab(String tab) {
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(act.isFinishing());
        assertEquals(tab, shadowOf(act).getResultIntent().getStringExtra("tab"));
        // Delivered by hand because Robolectric does not pass results between activities; home
        // then selects its activity tab item.
        shadowOf(main).receiveResult(orderIntent, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
        idle();
        assertEquals(R.id.menu_activity, main.bottomNav.getSelectedItemId());
    }

    /**
     * The REG and BEST items give a subtotal of Rp. 30,200 with no discount: the single-REG test
     * shows 12,100, the delete test leaves 18,100 for BEST, and 12,100 plus 18,100 is 30,200.
     */
    @Test
    public void summaryShowsSenderPickupItemsAndTotals() throws Exception {
        draft("REG", "BEST");
        summary();
        assertTrue(shows(view(R.id.ilPengirim), "Budi Santoso"));
        assertTrue(shows(view(R.id.llPickup), "Gudang Budi"));
        assertEquals(2, ((OrderSummaryFragment) screen()).itemAdapter.getItemCount());
        assertTrue(shows(view(R.id.recyclerView), "Siti Aminah"));
        assertEquals("Rp. 30,200", text(R.id.txtSubtotal));
        assertEquals("Rp. 0", text(R.id.txtDiscount));
        assertEquals("Rp. 30,200", text(R.id.txtTotalBayar));
    }

    /**
     * The INSTANT item totals Rp. 30,000 here. A listed promo takes 3,000 off, to 27,000; a typed
     * code replaces it with 5,000 off, to 25,000. Paying 25,000 from a 100,000 balance then leaves
     * 75,000.
     */
    @Test
    public void promoFromTheListOrTypedLowersTheTotalThatIsPaid() throws Exception {
        draft("INSTANT");
        BackendServer.setBalance(PHONE, 100000);
        summary();
        usePromo(promo -> ((RecyclerView) promo.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.btnAction).performClick());
        waitFor("listed promo", () -> text(R.id.txtDiscount).equals("Rp. -3,000"));
        assertEquals("Rp. 27,000", text(R.id.txtTotalBayar));
        usePromo(promo -> {
            ((TextView) promo.findViewById(R.id.etInput)).setText("ONGKIR5K");
            promo.findViewById(R.id.btnAction).performClick();
        });
        waitFor("typed promo", () -> text(R.id.txtDiscount).equals("Rp. -5,000"));
        assertEquals("Rp. 25,000", text(R.id.txtTotalBayar));
        payment();
        assertEquals("Rp. 25,000", text(R.id.txtTotalBayar));
        view(R.id.btnPay).performClick();
        waitFor("paid", () -> "Pembayaran berhasil".equals(dialogMessage()));
        assertEquals(100000 - 25000, BackendServer.balance(PHONE));
    }

    /**
     * An unknown code leaves no discount and shows the server's message in a dialog.
     */
    @Test
    public void unknownPromoCodeShowsTheServersMessage() throws Exception {
        draft("REG");
        summary();
        usePromo(promo -> {
            ((TextView) promo.findViewById(R.id.etInput)).setText("NGAWUR");
            promo.findViewById(R.id.btnAction).performClick();
        });
        waitFor("message", () -> "Kode voucher tidak ditemukan".equals(dialogMessage()));
        assertEquals("Rp. 0", text(R.id.txtDiscount));
        assertEquals("Rp. 12,100", text(R.id.txtTotalBayar));
    }

    /**
     * Row 0 is the REG item, so deleting it leaves the BEST item's 18,100; deleting the last item
     * returns the screen to the sender list, and the server then holds no orders.
     */
    @Test
    public void deleteAsksThenReloadsAndTheLastItemGoesBackHome() throws Exception {
        draft("REG", "BEST");
        summary();
        RecyclerView rows = (RecyclerView) view(R.id.recyclerView);
        rows.getChildAt(0).findViewById(R.id.btnHapus).performClick();
        assertEquals("Hapus order ini?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor("reloaded", () -> text(R.id.txtSubtotal).equals("Rp. 18,100"));
        settle(200);
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.btnHapus).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor("home", () -> screen() instanceof AddressListFragment);
        assertEquals(3, act.mode);
        assertEquals(0, BackendServer.orders(PHONE).size());
    }

    /**
     * A 5,000 balance is 15,000 short of the 20,000 minimum; that gap added to the REG item's
     * 12,100 gives the 27,100 shown here and again on the payment screen.
     */
    @Test
    public void adjustmentShowsTheMinimumBalanceTheTotalAndTheBalance() throws Exception {
        draft("REG");
        BackendServer.setBalance(PHONE, 5000);
        summary();
        view(R.id.btnNext).performClick();
        waitFor("adjustment", () -> screen() instanceof OrderAdjustmentFragment && screen().getView() != null);
        assertEquals("Saldo minimal Rp. 20,000 harus tetap tersedia", text(R.id.txtTitle));
        assertEquals("Rp. 27,100", text(R.id.txtTotalBayar));
        assertEquals("Rp. 5,000 (+15,000)", text(R.id.txtSaldoLDN));
        payment();
        assertEquals("Rp. 27,100", text(R.id.txtTotalBayar));
    }

    /**
     * Pay is refused until a pickup time is set. The pickers' change listeners are called by hand
     * because NumberPicker.setValue does not fire them.
     */
    @Test
    public void pickupTimeIsChosenWithTheDayAndTimePickers() throws Exception {
        draft("REG");
        BackendServer.setBalance(PHONE, 100000);
        summary();
        PaymentFragment pay = payment();
        assertEquals(View.VISIBLE, view(R.id.llPickup).getVisibility());
        view(R.id.btnPay).performClick();
        assertEquals("Silakan pilih waktu pick up", dialogMessage());
        view(R.id.btnPickup).performClick();
        NumberPicker day = pay.dayPicker, time = pay.timePicker;
        day.setValue(day.getMaxValue());
        shadowOf(day).getOnValueChangeListener().onValueChange(day, 0, day.getMaxValue());
        time.setValue(2);
        shadowOf(time).getOnValueChangeListener().onValueChange(time, 0, 2);
        // Clicking the time picker confirms the choice and writes it onto the pickup button.
        time.performClick();
        idle();
        assertTrue(text(R.id.btnPickup), text(R.id.btnPickup).matches("Lusa, .* 12:00 - 14:00"));
        view(R.id.btnPay).performClick();
        waitFor("paid", () -> "Pembayaran berhasil".equals(dialogMessage()));
    }

    /**
     * An empty pickup_slots setting disables the time picker, so no time can be set and Pay stays
     * refused.
     */
    @Test
    public void noPickupSlotOnAnyDayLeavesNoTimeToChoose() throws Exception {
        draft("REG");
        BackendServer.setSetting("pickup_slots", new String[0]);
        BackendServer.setBalance(PHONE, 100000);
        summary();
        PaymentFragment pay = payment();
        view(R.id.btnPickup).performClick();
        assertFalse(pay.timePicker.isEnabled());
        pay.timePicker.performClick();
        idle();
        view(R.id.btnPay).performClick();
        assertEquals("Silakan pilih waktu pick up", dialogMessage());
    }

    @Test
    public void linkajaRequestMayBeSentOnceMoreAfterATimeout() throws Exception {
        draft("INSTANT");
        summary();
        payment();
        choose("LinkAja");
        view(R.id.btnPay).performClick();
        // The policy of the request just sent; it throws where no second attempt is left.
        MyApplication.instance.apiClient.retryPolicy.retry(new TimeoutError());
        // The test passes only if the retried request still produces the link the app opens.
        waitFor("link", () -> shadowOf(act).peekNextStartedActivity() != null);
    }

    /**
     * A 50,000 balance covers the 30,000 total and leaves exactly the 20,000 minimum, so the
     * voucher switch starts on and payment succeeds; for INSTANT the pickup-time row is hidden.
     */
    @Test
    public void voucherBalancePaysAndReturnsToTheActivityTab() throws Exception {
        draft("INSTANT");
        BackendServer.setBalance(PHONE, 50000);
        summary();
        PaymentFragment pay = payment();
        assertEquals("Saldo tersedia: Rp. 50,000", text(R.id.txtSaldo));
        assertEquals(View.GONE, view(R.id.llPickup).getVisibility());
        assertTrue(pay.voucherSwitch.isChecked());
        view(R.id.btnPay).performClick();
        waitFor("paid", () -> "Pembayaran berhasil".equals(dialogMessage()));
        assertEquals(20000, BackendServer.balance(PHONE));
        assertEquals("payment_success", status());
        backOnActivityTab("on_process");
    }

    /**
     * 15,000 is below the minimum, so the switch starts off and forcing it on is refused. 40,000
     * clears the minimum but not the 50,000 that the minimum plus the 30,000 total needs, so it is
     * refused the same way and nothing is charged.
     */
    @Test
    public void voucherBalanceBelowTheMinimumOrTheMinimumPlusTotalIsRefused() throws Exception {
        draft("INSTANT");
        BackendServer.setBalance(PHONE, 15000);
        summary();
        PaymentFragment pay = payment();
        assertFalse(pay.voucherSwitch.isChecked());
        pay.voucherSwitch.performClick();
        view(R.id.btnPay).performClick();
        String refused = "Saldo tidak mencukupi. Saldo minimal Rp. 20,000 harus tetap tersisa setelah pembayaran.";
        assertEquals(refused, dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        BackendServer.setBalance(PHONE, 40000);
        // Pausing and resuming reloads the balance, and the switch then turns on.
        order.pause().resume();
        waitFor("new balance", () -> pay.voucherSwitch.isChecked());
        view(R.id.btnPay).performClick();
        assertEquals(refused, dialogMessage());
        settle(300);
        assertEquals(40000, BackendServer.balance(PHONE));
        assertEquals("waiting", status());
    }

    /**
     * The wallet dialog starts with the signed-in phone. It refuses a seven-digit number with a
     * toast and leaves the order waiting, then pays with a twelve-digit one.
     */
    @Test
    public void ovoAsksForANumberOfTenDigitsAndPaysWithIt() throws Exception {
        draft("INSTANT");
        summary();
        PaymentFragment pay = payment();
        choose("OVO");
        view(R.id.btnPay).performClick();
        assertTrue(pay.ovoDialog.isShowing());
        TextView number = pay.ovoDialog.findViewById(R.id.etPhone);
        assertEquals(PHONE, number.getText().toString());
        number.setText("0812345");
        pay.ovoDialog.findViewById(R.id.btnPayOvo).performClick();
        assertEquals("Nomor OVO minimal 10 digit", ShadowToast.getTextOfLatestToast());
        settle(300);
        assertEquals("waiting", status());
        number.setText("081298765432");
        pay.ovoDialog.findViewById(R.id.btnPayOvo).performClick();
        waitFor("paid", () -> "Pembayaran berhasil".equals(dialogMessage()));
        assertFalse(pay.ovoDialog.isShowing());
        assertEquals("payment_success", status());
        assertEquals(20000, BackendServer.balance(PHONE));
        backOnActivityTab("on_process");
    }

    /** Pay with LinkAja; the link the app opens is returned, and the app is left for it. */
    Intent linkaja() {
        payment();
        choose("LinkAja");
        view(R.id.btnPay).performClick();
        waitFor("link", () -> shadowOf(act).peekNextStartedActivity() != null);
        Intent link = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Stopping the screen stands for leaving the app; callers restart and resume it to check
        // the payment.
        order.pause().stop();
        return link;
    }

    /**
     * Opening the link over HTTP pays the order on the test server; resuming the order screen then
     * shows success and returns to the activity tab.
     */
    @Test
    public void linkajaPaidAtTheLinkIsOnProcess() throws Exception {
        draft("INSTANT");
        summary();
        Intent link = linkaja();
        HttpURLConnection user = (HttpURLConnection) new URL(link.getDataString()).openConnection();
        assertEquals(200, user.getResponseCode());
        order.restart().start().resume();
        waitFor("verified", () -> "Pembayaran berhasil".equals(dialogMessage()));
        backOnActivityTab("on_process");
    }

    /**
     * When the link is never opened, resuming shows the not-verified message, the order stays
     * waiting_payment and home gets the payment_failed tab.
     */
    @Test
    public void linkajaNotPaidIsPaymentFailed() throws Exception {
        draft("INSTANT");
        summary();
        linkaja();
        order.restart().start().resume();
        waitFor("not verified", () -> "Pembayaran belum terverifikasi".equals(dialogMessage()));
        assertEquals("waiting_payment", status());
        backOnActivityTab("payment_failed");
    }

    /**
     * A holiday message set on the server is shown on Pay, and nothing is charged.
     */
    @Test
    public void holidayMessageStopsPayment() throws Exception {
        draft("INSTANT");
        BackendServer.setSetting("msg_libur", "Libur Lebaran, order dibuka kembali tanggal 5");
        BackendServer.setBalance(PHONE, 100000);
        summary();
        payment();
        view(R.id.btnPay).performClick();
        assertEquals("Libur Lebaran, order dibuka kembali tanggal 5", dialogMessage());
        settle(300);
        assertEquals(100000, BackendServer.balance(PHONE));
        assertEquals("waiting", status());
    }

    /**
     * The balance drops to 25,000 after the payment screen loaded 100,000, so the refusal comes
     * from the server's answer; its message is shown and the screen stays open.
     */
    @Test
    public void declinedPaymentShowsTheServersMessage() throws Exception {
        draft("INSTANT");
        BackendServer.setBalance(PHONE, 100000);
        summary();
        payment();
        BackendServer.setBalance(PHONE, 25000);
        view(R.id.btnPay).performClick();
        waitFor("declined", () -> dialogMessage() != null);
        assertEquals("Pembayaran ditolak: Saldo tidak mencukupi, saldo minimal Rp. 20,000 harus tetap tersisa", dialogMessage());
        assertFalse(act.isFinishing());
        assertEquals("waiting", status());
    }
}
