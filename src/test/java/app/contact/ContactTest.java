/*
 * Drives the contact tab, the contact detail screen and the placeholder fragment through
 * Robolectric against the test backend. contactTab opens the tab and waits until its question list
 * has rows, and open reads whether one row is expanded, so the tests can check how the accordion
 * behaves. One test stops the backend to force the bundled question list and restarts it
 * afterwards, because the other tests depend on it.
 */
package app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlator.logistic.MainActivity;
import com.fenlator.logistic.SplashActivity;
import com.fenlator.logistic.library.MyApplication;
import com.fenlator.logistic.modules.contact.ContactDetailActivity;
import com.fenlator.logistic.pages.FragmentActivity;
import com.sicepatklik.sicepatpoint.R;

import org.junit.Test;

import app.AppTestBase;
import app.pages.EmptyFragment;
import app.pages.HomeTest;
import app.ui.AppPreferences;
import backend.BackendServer;

public class ContactTest extends AppTestBase {

    /**
     * Waits for btnWa first, so the recyclerView lookup runs only once the contact tab's views
     * exist, then waits for at least one row before returning the list.
     */
    static RecyclerView contactTab(MainActivity main) {
        main.findViewById(R.id.menu_contact).performClick();
        waitFor("contact tab", () -> main.findViewById(R.id.btnWa) != null);
        RecyclerView faq = main.findViewById(R.id.recyclerView);
        waitFor("faq rows", () -> faq.getChildCount() > 0);
        return faq;
    }

    /**
     * A row counts as open when its llContent is VISIBLE; row indexes the list's attached child
     * views, not adapter positions.
     */
    static boolean open(RecyclerView faq, int row) {
        return faq.getChildAt(row).findViewById(R.id.llContent).getVisibility() == View.VISIBLE;
    }

    @Test
    public void contactTabShowsTheServersFaqAndOpensWhatsApp() {
        SplashActivity splash = HomeTest.splash();
        MainActivity main = next(splash, MainActivity.class);
        // Waiting until the "faq" preference is stored makes the tab render the server's questions
        // rather than the bundled ones.
        waitFor("faq answer", () -> AppPreferences.instance.getString("faq", null) != null);
        RecyclerView faq = contactTab(main);
        assertEquals(4, faq.getChildCount());
        assertTrue(shows(faq, "Apakah barang saya bisa diasuransikan?"));
        // Every row starts collapsed.
        assertFalse(open(faq, 0) || open(faq, 1));

        faq.getChildAt(0).performClick();
        settle(200);
        assertTrue(open(faq, 0));
        assertTrue(shows(faq.getChildAt(0), "Pilih Pickup di beranda"));
        // Opening row 1 must collapse row 0, so at most one answer is expanded at a time.
        faq.getChildAt(1).performClick();
        settle(200);
        assertFalse(open(faq, 0));
        assertTrue(open(faq, 1));
        // Clicking the open row a second time closes it again.
        faq.getChildAt(1).performClick();
        settle(200);
        assertFalse(open(faq, 1));

        // btnWa starts an ACTION_VIEW intent whose URL is the backend base URL followed by
        // "wa/cs".
        main.findViewById(R.id.btnWa).performClick();
        Intent wa = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wa.getAction());
        assertEquals(BackendServer.baseUrl() + "wa/cs", wa.getDataString());
    }

    @Test
    public void withoutAnFaqAnswerTheBundledOneIsShown() {
        SplashActivity splash = HomeTest.splash();
        // The connection drops before the main screen asks for the FAQ.
        BackendServer.stop();
        try {
            MainActivity main = next(splash, MainActivity.class);
            // Gives the failed FAQ request time to finish before the tab is opened.
            settle(1000);
            RecyclerView faq = contactTab(main);
            assertTrue(shows(faq, "Bagaimana cara melacak paket saya?"));
        } finally {
            // Runs in finally so the backend is back on its default port even when an assertion
            // above fails.
            BackendServer.start(BackendServer.DEFAULT_PORT);
        }
    }

    @Test
    public void contactDetailShowsWhatItIsGivenAndItsFormOnlyForTagOne() {
        Intent intent = new Intent(MyApplication.instance, ContactDetailActivity.class)
                .putExtra("title", "Kantor Pusat").putExtra("detail", "Jl. Merdeka 1, Jakarta").putExtra("tag", 1);
        ContactDetailActivity detail = launch(ContactDetailActivity.class, intent);
        assertEquals("Kantor Pusat", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Jl. Merdeka 1, Jakarta", ((TextView) detail.findViewById(R.id.txtDetail)).getText().toString());
        // The action bar title is set from the same "title" extra.
        assertEquals("Kantor Pusat", detail.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llForm).getVisibility());

        // No extras at all, so "tag" is absent and the form stays GONE.
        ContactDetailActivity plain = launch(ContactDetailActivity.class, new Intent(MyApplication.instance, ContactDetailActivity.class));
        assertEquals(View.GONE, plain.findViewById(R.id.llForm).getVisibility());
    }

    @Test
    public void emptyFragmentShowsItsName() {
        FragmentActivity host = launch(FragmentActivity.class, new Intent(MyApplication.instance, FragmentActivity.class));
        EmptyFragment named = new EmptyFragment();
        Bundle args = new Bundle();
        args.putString("name", "Segera hadir");
        named.setArguments(args);
        host.replaceFragment(R.id.flLayout, named);
        settle(200);
        assertTrue(shows(host.findViewById(R.id.flLayout), "Segera hadir"));

        EmptyFragment unnamed = new EmptyFragment();
        // An empty Bundle, not null arguments, so the fragment falls back to its "Empty Fragment"
        // text.
        unnamed.setArguments(new Bundle());
        host.replaceFragment(R.id.flLayout, unnamed);
        settle(200);
        assertTrue(shows(host.findViewById(R.id.flLayout), "Empty Fragment"));
    }
}
