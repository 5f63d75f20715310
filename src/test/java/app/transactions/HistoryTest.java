/*
 * Robolectric tests of the transaction history screen. openHistory signs in and then records an
 * order paid by OVO and a LinkAja top-up through the app's apiClient. Each request goes through
 * call, which asserts that the server answered with status 0. It then opens MainActivity, switches
 * to the account tab and returns the RiwayatTransaksiActivity started by the history button, once
 * that activity holds transactions. The tests read the rows through shown as "title | price"
 * strings and check the list and its filter sheet.
 */
package app.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlator.logistic.MainActivity;
import com.fenlator.logistic.library.MyApplication;
import com.fenlator.logistic.modules.account.RiwayatTransaksiActivity;
import com.sicepatklik.sicepatpoint.R;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppTestBase;
import core.network.ResponseCallback;

public class HistoryTest extends AppTestBase {

    /** Sends one request through the app's own client and waits for its answer. */
    static void call(String endpoint, JSONObject body) {
        // A one-element array lets the anonymous callback pass its answer back out.
        String[] answer = new String[1];
        MyApplication.instance.apiClient.request(endpoint, body, new ResponseCallback() {
            public void onSuccess(JSONObject response, String message) {
                // Status 0 is stored as "ok". Any other status stores the server's message, so a
                // failed assertion shows that message.
                answer[0] = response.optInt("status") == 0 ? "ok" : message;
            }

            public void onError(String message, JSONObject response) {
                answer[0] = message;
            }
        });
        waitFor(endpoint, () -> answer[0] != null);
        // The endpoint is the assertion's message, so a failure names the call that went wrong.
        assertEquals(endpoint, "ok", answer[0]);
    }

    /**
     * Each address has the same person and street. Only the subdistrict differs: 1002 for the
     * shipper and 1003 for the recipient.
     */
    static JSONObject address(int subdistrict) throws Exception {
        return new JSONObject().put("name", "Budi").put("phone", PHONE).put("address", "Jl. Merdeka 1")
                .put("subdistrict_id", subdistrict).put("latitude", "0").put("longitude", "0");
    }

    /** The user's earlier doings, as the stand-in records them: an order paid by OVO, then a LinkAja top-up. */
    static void pastTransactions() throws Exception {
        call("order/shipper", address(1002));
        call("order/recipient", new JSONObject().put("recipient", address(1003)).put("weight", "1").put("kind", "REG")
                .put("value", 0).put("category", "Dokumen").put("content", "Surat"));
        call("order/payment", new JSONObject().put("method", "OVO").put("account", "6281234567890").put("pickup_time", "08:00"));
        call("voucher/topup", new JSONObject().put("method", "LINKAJA").put("amount", "50000").put("account", "6281234567890"));
    }

    static List<String> shown(RecyclerView list) {
        // The list is measured and laid out so that it builds its rows. 4000 pixels of height
        // holds the three rows expected here.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.txtTitle)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.txtHarga)).getText());
        }
        return rows;
    }

    RiwayatTransaksiActivity openHistory() throws Exception {
        signedIn();
        pastTransactions();
        MainActivity main = launch(MainActivity.class, null);
        main.bottomNav.setSelectedItemId(R.id.menu_account);
        // Idling the main looper lets the tab switch take effect before btnRiwayat is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnRiwayat).performClick();
        RiwayatTransaksiActivity history = next(main, RiwayatTransaksiActivity.class);
        waitFor("history", () -> history.transactions.size() > 0);
        return history;
    }

    @Test
    public void listsTheTopUpsAndPaymentsTheServerRecorded() throws Exception {
        RiwayatTransaksiActivity history = openHistory();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // assertEquals on a list also checks the order of the rows.
        assertEquals(Arrays.asList("Top Up LinkAja | Rp. 50,000", "Pembayaran Order (OVO) | Rp. 32,100",
                "Top Up Saldo Minimal | Rp. 20,000"), shown(list));
        View first = list.getChildAt(0);
        assertTrue(shows(first, "Trx ID: "));
        // The date must be a four-digit year, then month and day, then hours, minutes and seconds,
        // all zero-padded.
        assertTrue(((TextView) first.findViewById(R.id.txtDate)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void theFilterSheetListsAllAndEachKindAndFiltersTheList() throws Exception {
        RiwayatTransaksiActivity history = openHistory();
        shadowOf(history).clickMenuItem(R.id.menu_filter);
        assertTrue(history.filterDialog.dialog.isShowing());
        RecyclerView kinds = history.filterDialog.content.findViewById(R.id.recyclerView);
        kinds.measure(0, 0);
        kinds.layout(0, 0, 1000, 2000);
        // The sheet offers "Semua" first, then one entry for each row title, in list order.
        assertEquals(Arrays.asList("Semua", "Top Up LinkAja", "Pembayaran Order (OVO)", "Top Up Saldo Minimal"),
                history.filterDialog.items);
        // Index 1 is "Top Up LinkAja". Choosing it closes the sheet and leaves only that row.
        kinds.getChildAt(1).performClick();
        assertFalse(history.filterDialog.dialog.isShowing());
        RecyclerView list = history.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Top Up LinkAja | Rp. 50,000"), shown(list));

        shadowOf(history).clickMenuItem(R.id.menu_filter);
        // The reopened sheet is laid out again so that its rows can be clicked. Index 0, "Semua",
        // brings back all three rows.
        kinds.measure(0, 0);
        kinds.layout(0, 0, 1000, 2000);
        kinds.getChildAt(0).performClick();
        assertEquals(3, shown(list).size());
    }
}
