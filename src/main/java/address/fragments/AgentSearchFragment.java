/*
 * Shows a search box and a list of drop-off locations found by a server search on the typed text.
 * Each text change cancels the pending search and, if the field is non-empty, posts a new one on a
 * Handler one second later. The runnable clears the list, cancels any in-flight request under the
 * same tag and starts a new one. Its AgentSearchCallback fills the shared results list that the
 * adapter displays. The handler, field and list are created in onViewCreated, so the watcher and
 * runnable rely on it having run.
 */
package address.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.order.address.adapter.DropoffLocationAdapter;
import app.shipment.model.Branch;
import app.ui.BaseFragment;
import com.fenlator.logistic.library.MyApplication;
import com.fenlator.logistic.modules.orders.AddressActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class AgentSearchFragment extends BaseFragment {

    /**
     * Set only when the host is an AddressActivity and cleared on detach, so it is null outside
     * that window.
     */
    public AddressActivity addressActivity;
    public LinearLayout emptyLayout;
    public TextInputEditText searchField;
    public ArrayList<Branch> results;

    public DropoffLocationAdapter adapter;
    public RecyclerView resultList;
    public Handler handler;
    /**
     * Wall-clock time of the latest non-empty edit; searchRunnable compares the current time
     * against it.
     */
    public long lastInputTime;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof AddressActivity) {
            this.addressActivity = (AddressActivity) context;
        }
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tarif_kota_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.addressActivity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A search still waiting for its delay must not run for a view that is gone.
        handler.removeCallbacks(searchRunnable);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        emptyLayout = view.findViewById(R.id.llEmpty);
        TextView emptyTitle = emptyLayout.findViewById(R.id.txtTitle);
        TextView emptySubTitle = emptyLayout.findViewById(R.id.txtSubTitle);

        emptyTitle.setText(R.string.tidak_ditemukan);
        emptySubTitle.setText(R.string.location_not_found);

        searchField = view.findViewById(R.id.etSearch);

        // This list object is shared with the adapter and AgentSearchCallback; after this point it
        // is only cleared and appended to, not reassigned.
        results = new ArrayList<>();
        adapter = new DropoffLocationAdapter(results, adapterListener);
        resultList = view.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        resultList.setLayoutManager(layoutManager);
        resultList.setAdapter(adapter);
        DividerItemDecoration decorator
                = new DividerItemDecoration(resultList.getContext(), layoutManager.getOrientation());
        resultList.addItemDecoration(decorator);

        lastInputTime = 0;
        handler = new Handler();

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any pending search is dropped on every edit, so only the search posted after the
                // last keystroke can fire.
                handler.removeCallbacks(searchRunnable);
            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                long delayMillis = 1000;
                // Emptying the field posts nothing, and the pending search was already removed, so
                // the last results stay on screen.
                if (len > 0) {
                    lastInputTime = System.currentTimeMillis();
                    handler.postDelayed(searchRunnable, delayMillis);
                }
            }
        });
    }

    public final DropoffLocationAdapter.OnDropoffSelectedListener adapterListener = new DropoffSelectListener(this);

    // Debounced search: only runs when no newer input arrived in the meantime.
    public final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            long systemTime = System.currentTimeMillis();
            long delayMillis = 1000;
            long grace = 500;
            // Runs only if more than 500 ms have passed since the last edit. For example, an edit
            // at 10,000 ms posts the runnable for about 11,000 ms, and 11,000 > 10,000 + 1,000 -
            // 500 = 10,500, so it searches.
            if (systemTime > (lastInputTime + delayMillis - grace)) {
                // The text is read again here rather than captured at post time, so the request
                // uses what the field holds when the delay ends.
                String term = Objects.requireNonNull(searchField.getText()).toString();
                if (!term.isEmpty()) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("address", term);

                    // Old results are dropped before the request, and the adapter is told at
                    // once so the list never shows rows that are gone.
                    results.clear();
                    adapter.notifyDataSetChanged();
                    emptyLayout.setVisibility(View.GONE);

                    // A search still waiting for its answer is dropped, so only the newest one
                    // fills the list.
                    MyApplication.instance.apiClient.queue().cancelAll("search/agent");
                    MyApplication.instance.apiClient.request(
                            "search/agent",
                            params,
                            new AgentSearchCallback(AgentSearchFragment.this));
                }
            }
        }
    };
}
