/*
 * Lets the user search for an area by typed text and lists the results, debouncing keystrokes so
 * that a "search/area" request goes out only after typing pauses. Each text change cancels the
 * pending search and, if the field is non-empty, reposts it for one second later. When it runs, it
 * clears the shared locations list, hides the empty view and hands the response to
 * SearchLocationCallback. The mode extra decides whether the request asks for origin or
 * destination areas, and item taps go to LocationPickListener, which holds this activity.
 */
package com.fenlator.logistic.pages.searchlocation;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.searchlocation.SearchLocationCallback;
import app.location.picker.LocationAdapter;
import app.location.model.Area;
import app.ui.BaseActivity;

import com.fenlator.logistic.library.MyApplication;
import com.google.android.material.textfield.TextInputEditText;
import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class SearchLocationActivity extends BaseActivity {
    public TextInputEditText searchInput;
    public RecyclerView resultList;
    public LinearLayout emptyView;

    /**
     * The same list instance is given to the adapter in onCreate, so results have to be cleared
     * and refilled in place rather than replaced by a new list.
     */
    public ArrayList<Area> locations;
    public LocationAdapter adapter;

    /**
     * Time in milliseconds of the last non-empty edit, read by searchRunnable.
     */
    public long lastInputTime;
    public Handler handler;
    public final Runnable searchRunnable = new Runnable() {
        public void run() {
            // Only search once typing has paused long enough
            if (System.currentTimeMillis() > (lastInputTime + 1000 - 500)) {
                String search = Objects.requireNonNull(searchInput.getText()).toString();
                // Empty text sends nothing; clearing the field posts nothing either, since
                // afterTextChanged only posts for non-empty text.
                if (!search.isEmpty()) {
                    // Mode 13 asks for origin areas; any other value, such as the 14 sent for the
                    // destination, asks for destination areas.
                    String kind = mode == 13 ? "origin" : "destination";
                    HashMap<String, String> param = new HashMap<>();
                    param.put("address", search);
                    param.put("kind", kind);
                    // Old results are dropped and the empty view hidden before the request, so the
                    // callback fills the list from scratch.
                    locations.clear();
                    emptyView.setVisibility(View.GONE);
                    MyApplication.instance.apiClient.request("search/area", param, new SearchLocationCallback(SearchLocationActivity.this));
                }
            }
        }
    };

    public final LocationAdapter.LocationListener itemListener = new LocationPickListener(this);

    public static class LocationPickListener implements LocationAdapter.LocationListener {
        public final SearchLocationActivity activity;

        public LocationPickListener(SearchLocationActivity activity) {
            this.activity = activity;
        }
    }

    public int mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tarif_kota_fragment);
        enableBackButton();
        setActionBarTitle(getString(R.string.pilih_lokasi));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.mode = bundle.getInt("mode", 13); // 13 = origin, otherwise destination
        } else {
            // No extras at all also means origin mode.
            this.mode = 13;
        }

        // The empty view's texts are set to the not-found messages here; searchRunnable hides the
        // view when a search starts.
        this.emptyView = findViewById(R.id.llEmpty);
        TextView txtTitle = this.emptyView.findViewById(R.id.txtTitle);
        TextView txtSubTitle = this.emptyView.findViewById(R.id.txtSubTitle);
        txtTitle.setText(R.string.tidak_ditemukan);
        txtSubTitle.setText(R.string.location_not_found);

        this.searchInput = findViewById(R.id.etSearch);
        this.locations = new ArrayList<>();
        this.adapter = new LocationAdapter(this.locations, this.itemListener);
        this.resultList = findViewById(R.id.recyclerView);
        // Vertical list, with dividers drawn between rows along the same orientation.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        this.resultList.setLayoutManager(linearLayoutManager);
        this.resultList.setAdapter(this.adapter);
        this.resultList.addItemDecoration(new DividerItemDecoration(this.resultList.getContext(), linearLayoutManager.getOrientation()));

        this.lastInputTime = 0;
        this.handler = new Handler();
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change cancels the pending search first, so rapid typing keeps only the
                // last one posted.
                handler.removeCallbacks(searchRunnable);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    lastInputTime = System.currentTimeMillis();
                    // Each non-empty edit resets the timestamp and schedules a run one second
                    // later on the handler created in onCreate.
                    handler.postDelayed(searchRunnable, 1000);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
