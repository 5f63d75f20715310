/*
 * Robolectric tests of the tariff screen: an origin and a destination are chosen through the
 * location search screen, a map pin can be set through the pin screen, the weight is validated,
 * prices are listed, and a signed-in user can continue to the order form. Robolectric only records
 * the child screens that the tariff screen starts and does not deliver their results, so
 * returnResult hands each child's result code and intent back to the tariff screen. pick combines
 * opening the search, typing, waiting and choosing a row.
 */
package app.tarif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlator.logistic.library.MyApplication;
import com.fenlator.logistic.modules.orders.AddressActivity;
import com.fenlator.logistic.pages.MapPinActivity;
import com.fenlator.logistic.pages.searchlocation.SearchLocationActivity;
import com.fenlator.logistic.pages.tarif.TarifActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.sicepatklik.sicepatpoint.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.AppTestBase;

public class TarifTest extends AppTestBase {

    static TarifActivity openTarif() {
        return launch(TarifActivity.class, new Intent(RuntimeEnvironment.getApplication(), TarifActivity.class));
    }

    /** The shown row of the list that shows the given text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children the list has laid out are searched, and the first match is returned,
            // so a row not yet laid out is not found.
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    static void returnResult(Activity from, Activity to) {
        // The child's own intent is passed as the request, so Robolectric can match it to the
        // start the tariff screen made for a result.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Picks the area that the search from the given field finds for the text. */
    static void pick(TarifActivity tarif, View field, String text) {
        field.performClick();
        SearchLocationActivity search = next(tarif, SearchLocationActivity.class);
        search.searchInput.setText(text);
        // The search waits for a pause in typing, measured by the wall clock.
        sleep(1000);
        // Runs the main looper after the real pause, so the delayed search and the server's answer
        // are processed.
        settle(1200);
        waitFor("areas", () -> search.locations.size() > 0);
        // Lets the list lay out rows for the new results before row() searches them.
        settle(200);
        row(search.resultList, text).performClick();
        returnResult(search, tarif);
    }

    @Test
    public void pricesTheRouteChosenBySearchAndPinThenOpensTheOrderForm() throws Exception {
        signedIn();
        TarifActivity tarif = openTarif();

        pick(tarif, tarif.originInput, "Gambir");
        assertEquals("Gambir, Gambir, Jakarta Pusat, DKI Jakarta", tarif.originInput.getText().toString());
        pick(tarif, tarif.destinationInput, "Senayan");

        // Fine location is granted before the pin button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tarif.destPinButton.performClick();
        MapPinActivity pin = next(tarif, MapPinActivity.class);
        waitFor("map", () -> pin.map != null);
        // The camera is moved to a fixed point so that saving the pin returns a position other
        // than the one the map opened on.
        pin.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-6.2275, 106.8019), 18));
        pin.findViewById(R.id.btnSave).performClick();
        returnResult(pin, tarif);

        tarif.weightInput.setText("2");
        // Weight 2 kg for this route gives the prices checked below.
        tarif.findViewById(R.id.btnHitung).performClick();
        waitFor("prices", () -> tarif.resultList.getVisibility() == View.VISIBLE);
        settle(200);
        assertTrue(shows(tarif.resultList, "Kurir Kilat"));
        assertTrue(shows(tarif.resultList, "GoSend"));
        // Each service's price is checked inside its own row, so a price shown in a different row
        // would not pass.
        assertTrue(shows(row(tarif.resultList, "Reguler"), "Rp. 16,100"));
        assertTrue(shows(row(tarif.resultList, "Besok Sampai"), "Rp. 24,100"));
        assertTrue(shows(row(tarif.resultList, "Same Day"), "Rp. 22,800"));

        tarif.findViewById(R.id.btnAction).performClick();
        Intent form = shadowOf(tarif).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), form.getComponent().getClassName());
        // The order form is opened with mode 3.
        assertEquals(3, form.getIntExtra("mode", 0));
    }

    @Test
    public void weightMustBeAboveZeroAndAtMostTheMaximum() {
        TarifActivity tarif = openTarif();
        View calculate = tarif.findViewById(R.id.btnHitung);
        pick(tarif, tarif.originInput, "Gambir");
        pick(tarif, tarif.destinationInput, "Senayan");
        // An empty field, "0" and "." all give the empty-weight message.
        for (String weight : new String[]{"", "0", "."}) {
            tarif.weightInput.setText(weight);
            calculate.performClick();
            assertEquals(tarif.getString(R.string.berat_barang_empty), ShadowToast.getTextOfLatestToast());
        }
        // 50.5 is rejected as above the maximum while 50 is accepted, so the limit includes 50.
        tarif.weightInput.setText("50.5");
        calculate.performClick();
        assertEquals(tarif.getString(R.string.berat_maximum_error), ShadowToast.getTextOfLatestToast());
        tarif.weightInput.setText("50");
        calculate.performClick();
        waitFor("prices", () -> tarif.resultList.getVisibility() == View.VISIBLE);
        assertTrue(tarif.items.size() > 0);

        // A guest is not taken to the order form.
        tarif.findViewById(R.id.btnShare).performClick();
        assertNull(shadowOf(tarif).getNextStartedActivity());
    }

    @Test
    public void pricesOnlyTheRouteTheUserChose() {
        // In debug mode the API client logs its requests, which the check below reads under the
        // "TAG" tag.
        MyApplication.instance.apiClient.debug = true;
        TarifActivity tarif = openTarif();
        View calculate = tarif.findViewById(R.id.btnHitung);
        // Origin is checked before destination: each press shows the message for the first field
        // still empty.
        calculate.performClick();
        assertEquals(tarif.getString(R.string.lokasi_asal_pengiriman_empty), ShadowToast.getTextOfLatestToast());
        pick(tarif, tarif.originInput, "Gambir");
        calculate.performClick();
        assertEquals(tarif.getString(R.string.lokasi_tujuan_pengiriman_empty), ShadowToast.getTextOfLatestToast());
        pick(tarif, tarif.destinationInput, "Senayan");
        calculate.performClick();
        waitFor("prices", () -> tarif.resultList.getVisibility() == View.VISIBLE);
        // Neither side was pinned, so no pin is sent.
        String sent = ShadowLog.getLogsForTag("TAG").stream().filter(l -> l.msg.contains("/price ")).findFirst().get().msg;
        assertTrue(sent, sent.contains("\"origin_lat\":\"0.0\"") && sent.contains("\"destination_long\":\"0.0\""));
    }
}
