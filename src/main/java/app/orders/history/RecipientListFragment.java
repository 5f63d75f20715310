/*
 * Lists waybills for the recipient side of the history. When the user is logged in, it requests
 * "activity/recipient" from the app's API client, and RecipientLoadCallback appends the parsed
 * Waybill items to the list the adapter shares and then toggles the empty view. The create-order
 * button is hidden here, and the empty view stays visible until data arrives, or for good when
 * logged out.
 */
package app.orders.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tracking.list.ActivityAdapter;
import app.tracking.model.Waybill;
import app.ui.BaseFragment;
import app.ui.UserSession;

import com.fenlator.logistic.library.MyApplication;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RecipientListFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public LinearLayout emptyView;

    /**
     * Shared with the adapter; RecipientLoadCallback appends to it directly.
     */
    public ArrayList<Waybill> recipients;
    public ActivityAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activities_history_order_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        emptyView = view.findViewById(R.id.llNotFound);
        recyclerView = view.findViewById(R.id.recyclerView);
        recipients = new ArrayList<>();

        adapter = new ActivityAdapter(getContext(), recipients, this.adapterListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        MaterialButton btnCreate = view.findViewById(R.id.btnCreateOrder);
        // The create button is hidden on this tab, and the empty view starts visible; the callback
        // hides it only when the list is not empty.
        btnCreate.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);


        if (UserSession.instance.loggedIn) {
            recipients.clear();

            HashMap<String, String> params = new HashMap<>();
            // Sends an empty parameter map; the callback writes back into this fragment's fields,
            // so they must be set before this call.
            MyApplication.instance.apiClient.request("activity/recipient", params, new RecipientLoadCallback(this));
        }
    }

    /**
     * Listener with no overrides; the row click reaches this fragment through it.
     */
    public final ActivityAdapter.ActivityListener adapterListener = new ActivityListenerImpl(this);

    /**
     * Holds the fragment so row callbacks can reach it; no methods are overridden here.
     */
    public static class ActivityListenerImpl implements ActivityAdapter.ActivityListener {
        public final RecipientListFragment fragment;

        public ActivityListenerImpl(RecipientListFragment fragment) {
            this.fragment = fragment;
        }
    }


}
