/*
 * Lists the user's payment history and lets the user filter it by kind from a bottom sheet.
 * onCreate builds the filter sheet, starting it with the "all" entry. It binds the adapter to
 * filteredTransactions and requests payment/history, handing this activity to
 * TransactionListCallback. transactions holds the full set and filteredTransactions holds the
 * shown subset. Choosing a filter rebuilds the subset from the full set and closes the sheet.
 */
package com.fenlator.logistic.modules.account;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.transactions.TransactionListCallback;
import app.adapters.TransactionAdapter;
import app.tracking.model.TrackingTransaction;
import app.ui.BaseActivity;
import app.widget.ItemSelectForwarder;
import app.widget.ListBottomSheet;
import app.widget.TextListAdapter;

import androidx.recyclerview.widget.DividerItemDecoration;

import com.fenlator.logistic.library.MyApplication;
import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RiwayatTransaksiActivity extends BaseActivity {
    public TransactionAdapter transactionAdapter;
    public ListBottomSheet filterDialog;
    public ArrayList<TrackingTransaction> transactions, filteredTransactions;

    public final ListBottomSheet.ItemSelectListener filterListener = new ListBottomSheet.ItemSelectListener() {
        @Override
        public void select(String item, int position) {
            // The "all" entry is recognized by its localized text, the same string added as the
            // first filter item in onCreate.
            if(item.equals(getString(R.string.all))) {
                filteredTransactions.clear();
                filteredTransactions.addAll(transactions);
                transactionAdapter.notifyDataSetChanged();
            } else {
                filteredTransactions.clear();
                for(TrackingTransaction trackingTransaction : transactions) {
                    // Matching is exact and case-sensitive, so a filter item must equal the
                    // transaction's kindLabel text to select it.
                    if(trackingTransaction.kindLabel.equals(item)) {
                        filteredTransactions.add(trackingTransaction);
                    }
                }

                transactionAdapter.notifyDataSetChanged();
            }

            // The sheet closes after either branch, so one tap both filters and dismisses.
            filterDialog.dialog.dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_riwayat_transaksi);
        enableBackButton();
        setActionBarTitle(getString(R.string.menu_riwayat_transaksi));

        filterDialog = new ListBottomSheet(this);
        View filterView = filterDialog.inflateContent(R.layout.rv_dialog_list);
        TextView txtDescription = filterView.findViewById(R.id.txtDescription);
        filterDialog.button = filterView.findViewById(R.id.btnCancel);

        filterDialog.items = new ArrayList<>();
        // The list adapter shares filterDialog.items. Items added to that list later appear in the
        // sheet once its adapter is notified.
        filterDialog.adapter = new TextListAdapter(filterDialog.items, new ItemSelectForwarder(filterDialog));
        RecyclerView filterList = filterView.findViewById(R.id.recyclerView);
        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(this);
        filterList.setLayoutManager(filterLayoutManager);
        filterList.setAdapter(filterDialog.adapter);
        filterList.addItemDecoration(new DividerItemDecoration(filterList.getContext(), filterLayoutManager.getOrientation()));

        // The cancel button is forced visible here and only dismisses the sheet, leaving the
        // current filter in place.
        filterDialog.button.setVisibility(View.VISIBLE);
        filterDialog.listener = filterListener;

        String title = getString(R.string.filter);
        filterDialog.titleView.setText(title);

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDialog.dialog.dismiss();
            }
        };

        filterDialog.button.setOnClickListener(cancelListener);

        transactions = new ArrayList<>();
        filteredTransactions = new ArrayList<>();
        // The adapter shows filteredTransactions, never transactions directly. Filtering therefore
        // only has to refill that list and notify.
        transactionAdapter = new TransactionAdapter(filteredTransactions);
        RecyclerView transactionList = findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        transactionList.setLayoutManager(mLayoutManager);
        transactionList.setAdapter(transactionAdapter);
        transactionList.addItemDecoration(new DividerItemDecoration(transactionList.getContext(), mLayoutManager.getOrientation()));

        showProgress();
        transactions.clear();
        filteredTransactions.clear();
        filterDialog.items.clear();

        String filterTitle = getString(R.string.all);
        // "all" goes in before the request, so it stays the first filter entry ahead of any kinds
        // added afterwards.
        filterDialog.items.add(filterTitle);
        HashMap<String, String> params = new HashMap<>();
        // The request sends no parameters. The callback receives this activity and can reach its
        // public lists, adapter and filter sheet.
        MyApplication.instance.apiClient.request("payment/history", params, new TransactionListCallback(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_action, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_filter) {
            // The filter menu item only opens the sheet; filtering happens in filterListener.
            filterDialog.show();
        }

        return super.onOptionsItemSelected(item);
    }
}
