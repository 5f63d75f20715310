/*
 * Robolectric tests of the top-up screens. openTopup goes from SplashActivity to MainActivity,
 * taps Home's top-up button and returns the voucher form of the TopupActivity that opens, and it
 * sets the main and topup fields for the test to use. The tests then click through the form and
 * its PaymentFragment sheet, and they check texts, toasts, the dialog message and the balance
 * BackendServer records. A setting changed with BackendServer.setSetting before openTopup changes
 * what the form shows. Changed after it, the setting only changes the server's answer.
 */
package app.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenlator.logistic.MainActivity;
import com.fenlator.logistic.SplashActivity;
import com.fenlator.logistic.modules.topup.TopupActivity;
import com.sicepatklik.sicepatpoint.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.AppTestBase;
import app.pages.HomeFragment;
import app.ui.AppPreferences;
import app.topup.fragment.TopupVoucherFragment;
import app.topup.fragment.VirtualAccountFragment;
import backend.BackendServer;
import payment.ui.PaymentFragment;

public class TopupTest extends AppTestBase {

    /**
     * Lifecycle controller for Home. openTopup sets it, and a test uses it to restart Home after
     * top-up closes.
     */
    ActivityController<MainActivity> main;
    TopupActivity topup;

    /** Signed in, from the start to Home → top-up; Home goes to the background as top-up opens. */
    TopupVoucherFragment openTopup() throws Exception {
        signedIn();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getInt gives -1 while max_topup is not stored, so this holds only once the splash has
        // saved a positive limit.
        waitFor("settings", () -> AppPreferences.instance.getInt("max_topup", -1) > 0);
        settle(4000);
        // Home is built from the intent the splash started, so it gets the extras the splash put
        // there.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        HomeFragment home = (HomeFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.main_activity);
        waitFor("balance", () -> home.balanceText.getText().toString().startsWith("Rp"));
        home.getView().findViewById(R.id.btnTopup).performClick();
        topup = next(main.get(), TopupActivity.class);
        // Home is stopped here so that the first test can bring it back with restart().resume(),
        // as the lifecycle expects after onStop.
        main.pause().stop();
        TopupVoucherFragment voucher = (TopupVoucherFragment) topup.getSupportFragmentManager().getFragments().get(0);
        // Submit opens this sheet, so the form is returned only once the sheet has its payment
        // methods.
        waitFor("payment methods", () -> voucher.dialog.methods.size() > 0);
        return voucher;
    }

    /**
     * index counts the grid's laid-out children. In these tests 0 gives 50000 and 1 gives 100000.
     */
    static void pickPreset(TopupVoucherFragment voucher, int index) {
        GridView grid = voucher.getView().findViewById(R.id.gvNominal);
        grid.getChildAt(index).performClick();
    }

    static void tapMethod(PaymentFragment sheet, String name) {
        RecyclerView list = sheet.methodListLayout.findViewById(R.id.recyclerView);
        // Without a measure and layout the RecyclerView builds no rows to click. Every row that
        // shows name is clicked, not only the first.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), name)) list.getChildAt(i).performClick();
        }
    }

    @Test
    public void ovoTopUpRaisesTheBalanceShownAtHome() throws Exception {
        TopupVoucherFragment voucher = openTopup();
        pickPreset(voucher, 1);
        assertEquals("100000", voucher.nominalInput.getText().toString());
        voucher.submitButton.performClick();
        PaymentFragment sheet = voucher.dialog;
        assertTrue(sheet.dialog.isShowing());
        assertEquals("Rp. 100,000", sheet.amountText.getText().toString());
        sheet.content.findViewById(R.id.btnNext).performClick();
        assertEquals(View.VISIBLE, sheet.accountLayout.getVisibility());
        assertEquals("081234567890", sheet.accountInput.getText().toString());
        // A five-digit number is refused with a toast, and the sheet stays usable for a second
        // try.
        sheet.accountInput.setText("08123");
        sheet.content.findViewById(R.id.btnNextOvo).performClick();
        assertEquals(topup.getString(R.string.ovo_custom_number_failed), ShadowToast.getTextOfLatestToast());
        sheet.accountInput.setText("081234567890");
        sheet.content.findViewById(R.id.btnNextOvo).performClick();
        // The sheet closing is the sign that the server has answered the top-up.
        waitFor("top-up answer", () -> !sheet.dialog.isShowing());
        assertEquals(topup.getString(R.string.payment_success), dialogMessage());
        assertEquals(100000, BackendServer.balance(PHONE));

        topup.finish();
        // After top-up finishes, Home is restarted and resumed, and its balance text must become
        // Rp. 100,000. The backend balance equals the amount, so the account started at zero.
        main.restart().resume();
        HomeFragment home = (HomeFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.main_activity);
        waitFor("new balance", () -> home.balanceText.getText().toString().equals("Rp. 100,000"));
    }

    @Test
    public void refusedTopUpShowsTheServersMessageAndTheSheetCanBeUsedAgain() throws Exception {
        TopupVoucherFragment voucher = openTopup();
        pickPreset(voucher, 0);
        voucher.submitButton.performClick();
        PaymentFragment sheet = voucher.dialog;
        sheet.content.findViewById(R.id.btnEdit).performClick();
        assertEquals(View.VISIBLE, sheet.methodListLayout.getVisibility());
        tapMethod(sheet, "LinkAja");
        sheet.content.findViewById(R.id.btnPilih).performClick();
        assertEquals("LinkAja", sheet.methodNameText.getText().toString());
        // The server lowered its limit after the app read its settings.
        BackendServer.setSetting("max_topup", 40000);
        sheet.content.findViewById(R.id.btnNext).performClick();
        waitFor("refusal", () -> dialogMessage() != null);
        // Preset 0 is 50,000, which is above the lowered maximum of 40,000, so the server refuses
        // and its message is shown word for word.
        assertEquals("Nominal top up minimal Rp. 20,000 dan maksimal Rp. 40,000", dialogMessage());
        assertTrue(sheet.dialog.isShowing());
        // The sheet stays open with its summary visible, so Next can be pressed again without
        // choosing the amount or method anew.
        assertEquals(View.VISIBLE, sheet.contentLayout.getVisibility());
        assertEquals(0, BackendServer.balance(PHONE));

        // With the limit raised, the same sheet succeeds and the balance goes from 0 to 50,000.
        BackendServer.setSetting("max_topup", 10000000);
        sheet.content.findViewById(R.id.btnNext).performClick();
        waitFor("top-up answer", () -> !sheet.dialog.isShowing());
        assertEquals(50000, BackendServer.balance(PHONE));
    }

    @Test
    public void amountsOutsideTheServersRangeAreRefused() throws Exception {
        // This is set before openTopup so that the splash reads 100,000 as the maximum the form
        // shows.
        BackendServer.setSetting("max_topup", 100000);
        TopupVoucherFragment voucher = openTopup();
        assertTrue(shows(voucher.getView(), "Minimal top up Rp. 20,000, maksimal Rp. 100,000"));
        EditText input = voucher.nominalInput;
        input.setText("19999");
        assertFalse(voucher.submitButton.isEnabled());
        // The minimum is inclusive: 19,999 disables submit and 20,000 enables it.
        input.setText("20000");
        assertTrue(voucher.submitButton.isEnabled());
        pickPreset(voucher, 2);
        // Preset 2 is out of range, yet submit stays enabled. The range is checked on click, which
        // shows a toast and leaves the sheet closed.
        assertTrue(voucher.submitButton.isEnabled());
        voucher.submitButton.performClick();
        assertEquals(topup.getString(R.string.min_max_invalid, "Rp. 20,000", "Rp. 100,000"), ShadowToast.getTextOfLatestToast());
        assertFalse(voucher.dialog.dialog.isShowing());
    }

    @Test
    public void tenDigitAmountOnlyLeavesTheButtonDisabled() throws Exception {
        TopupVoucherFragment voucher = openTopup();
        voucher.nominalInput.setText("3000000000");
        // The ten-digit value is beyond the int range. The field keeps only the first nine digits,
        // 300000000, and submit stays disabled.
        assertEquals("300000000", voucher.nominalInput.getText().toString());
        assertFalse(voucher.submitButton.isEnabled());
    }

    @Test
    public void virtualAccountShowsTheNumberAndCopiesIt() throws Exception {
        openTopup();
        ViewPager pager = topup.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        waitFor("va tab", () -> topup.getSupportFragmentManager().getFragments().size() > 1);
        VirtualAccountFragment va = (VirtualAccountFragment) topup.getSupportFragmentManager().getFragments().get(1);
        RecyclerView banks = va.getView().findViewById(R.id.recyclerView);
        // Clicking the first bank is what leads to the sheet's accountNumber being set.
        banks.getChildAt(0).performClick();
        waitFor("va number", () -> va.dialog.accountNumber != null);
        assertEquals("3935881234567890", va.dialog.accountNumber);
        RecyclerView guide = va.dialog.content.findViewById(R.id.recyclerView);
        guide.measure(0, 0);
        // The guide is laid out so that its rows exist. One row must show the number followed by
        // the account holder's name.
        guide.layout(0, 0, 1000, 4000);
        assertTrue(shows(va.dialog.content, "3935881234567890 atas nama Budi Santoso"));
        // Copy puts only the number, without the name, as the clipboard's first item.
        va.dialog.content.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) topup.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("3935881234567890", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
