/*
 * Builds the contact tab: a toolbar, a list of FAQ entries read from stored preferences, and a
 * button that opens a chat link. onCreateView only inflates the layout. onViewCreated then sets up
 * the toolbar, fills a FaqAdapter with title and content pairs, and attaches a click handler that
 * reads the chat URL when the button is tapped.
 */
package app.contact;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.AppUtils;
import app.ui.AppPreferences;
import app.ui.BaseFragment;
import app.widget.model.MenuItem;

import com.fenlator.logistic.MainActivity;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contact_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View header = view.findViewById(R.id.ilToolbar);
        Toolbar toolbar = header.findViewById(R.id.toolbar);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        ((MainActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.menu_tab_contact));
        applyActionBarGradient();
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));

        ArrayList<MenuItem> items = new ArrayList<>();
        // The try wraps the whole loop, so a bad entry stops parsing but keeps the entries already
        // added. If the third object lacks "content", the list shows the first two. A failed load
        // leaves the list empty.
        try {
            JSONArray faqData = AppPreferences.instance.loadFaq(getContext());
            for (int i = 0; i < faqData.length(); i++) {
                JSONObject faqItem = faqData.getJSONObject(i);
                // Each entry must carry string "title" and "content" keys. They become the
                // MenuItem name and value, which FaqAdapter shows as question and answer.
                items.add(new MenuItem(faqItem.getString("title"), faqItem.getString("content")));
            }
        } catch (JSONException | IOException ex) {
            Log.d("TAG", ex.getMessage());
        }

        FaqAdapter adapter = new FaqAdapter(items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));

        MaterialButton waButton = view.findViewById(R.id.btnWa);
        waButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read on every tap, so a newly stored value is used without rebuilding
                // the view. The literal is the fallback when no value is stored.
                String waUrl = AppPreferences.instance.getString(
                        AppUtils.asText("contact_wa_url"),
                        "https://wa.me/620000000000/?text=contact"
                );
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(waUrl));
                // startActivity throws ActivityNotFoundException when no installed app can handle
                // the URL.
                startActivity(intent);
            }
        });
    }
}
