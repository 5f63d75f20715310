/*
 * Shows one status tab of the order history, using the orders held by the host MainActivity. The
 * flow runs in order: onAttach stores the activity, onCreate reads the tab status from the
 * arguments, and onViewCreated builds the list, adapter and payment dialog and then calls
 * reloadOrders. reloadOrders filters the activity's orders into a list shared with the adapter,
 * and shows the empty view when nothing matches. While the fragment is started, sticky IntValue
 * events from EventBus reach it: code 2 dismisses progress and refilters, and code 3 shows
 * progress.
 */
package app.orders.history;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.IntValue;
import app.tracking.list.OrderWaitingAdapter;
import app.order.checkout.data.PaymentVerifyDialog;
import app.shipment.model.ShipmentItem;
import app.ui.BaseFragment;
import app.core.main.ui.Notifier;
import app.ui.UserSession;

import com.fenlator.logistic.MainActivity;
import com.fenlator.logistic.modules.orders.AddressActivity;
import com.fenlator.logistic.pages.register.AuthActivity;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

public class OrderListFragment extends BaseFragment {

    /**
     * Tab key from the arguments. "all" shows every order, four keys each group one or more raw
     * statuses, and any other key must equal an order's status exactly.
     */
    public String status;


    /**
     * Set only when the host is a MainActivity and cleared in onDetach; reloadOrders and the
     * payment dialog callback read it, so they need an attached MainActivity host.
     */
    public MainActivity mainActivity;
    public PaymentVerifyDialog paymentVerifyDialog;

    public RecyclerView recyclerView;
    public LinearLayout emptyView;

    /**
     * The same list instance is handed to the adapter, so reloadOrders edits it in place and never
     * replaces it.
     */
    public ArrayList<ShipmentItem> orders;
    public OrderWaitingAdapter adapter;

    /**
     * The status goes into the arguments bundle so it survives fragment recreation; onCreate reads
     * it back from there.
     */
    public static OrderListFragment newInstance(String status) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, status stays null, so newInstance is the way to create this fragment.
        if (args != null) {
            this.status = args.getString("status");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activities_history_order_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        emptyView = view.findViewById(R.id.llNotFound);
        recyclerView = view.findViewById(R.id.recyclerView);

        MaterialButton btnCreate = view.findViewById(R.id.btnCreateOrder);
        btnCreate.setOnClickListener(this.createOrderListener);


        // The list must exist before the adapter, which keeps a reference to it.
        orders = new ArrayList<>();

        adapter = new OrderWaitingAdapter(getContext(), orders, this.adapterListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Built here with paymentListener; onVerified and onError both dismiss this dialog's inner
        // dialog, so it must exist before they run.
        paymentVerifyDialog = new PaymentVerifyDialog(requireActivity(), paymentListener);

        // First fill uses whatever orders the activity already holds; later fills come from code 2
        // events.
        reloadOrders();
    }

    // Fills the list with the activity's orders that match this tab's status.
    public final void reloadOrders() {
        // Cleared first because the adapter shares this list; otherwise matches would pile up on
        // each reload.
        orders.clear();

        ArrayList<ShipmentItem> filtered = new ArrayList<>();
        // A null activity list leaves filtered empty, so the empty view is shown.
        if (mainActivity.orders == null) {
            filtered = new ArrayList<>();
        } else if(this.status.equals("all")) {
            // "all" takes the activity's list as is; addAll below copies its elements into orders,
            // so orders never becomes that list.
            filtered = mainActivity.orders;
        } else {
            for (ShipmentItem order : mainActivity.orders) {
                // Example: tab "on_process" keeps orders whose status is payment_success or
                // pickup_process, "cancel" keeps only pickup_failed, and "delivery" falls to
                // default, which keeps exact matches.
                switch (status) {
                    case "waiting":
                        if (order.status.equals("waiting") || order.status.equals("waiting_payment")) filtered.add(order);
                        break;
                    case "on_process":
                        if (order.status.equals("payment_success") || order.status.equals("pickup_process")) filtered.add(order);
                        break;
                    case "payment_failed":
                        if (order.status.equals("payment_failed") || order.status.equals("pickup_refund")) filtered.add(order);
                        break;
                    case "cancel":
                        if (order.status.equals("pickup_failed")) filtered.add(order);
                        break;
                    default:
                        if (order.status.equals(this.status)) filtered.add(order);
                        break;
                }
            }
        }

        orders.addAll(filtered);
        boolean noData = orders.size() == 0;
        if (noData) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // A full rebind, since the filter can change any row.
        adapter.notifyDataSetChanged();
    }


    public final View.OnClickListener createOrderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logged-in users go to AddressActivity. It is started from the activity with request
            // code 3, so the result goes to the activity's onActivityResult and not to this
            // fragment.
            if (UserSession.instance.loggedIn) {
                Intent i = new Intent(getActivity(), AddressActivity.class);
                i.putExtra("mode", 3);
                i.putExtra("type", 5);
                i.putExtra("order_type", 1);
                requireActivity().startActivityForResult(i, 3);
            } else {
                // Logged-out users are sent to AuthActivity, which is started without waiting for
                // a result.
                Activity activity = getActivity();
                Intent i = new Intent(activity, AuthActivity.class);
                i.putExtra("mode", 3);
                activity.startActivity(i);
            }
        }
    };

    public final PaymentVerifyDialog.PaymentVerifyListener paymentListener = new PaymentVerifyDialog.PaymentVerifyListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onVerified(boolean success) {
            // One flag picks both strings: success gives the success title and payment message,
            // failure gives the error title and verify-failed message.
            final String title = getString(success ? R.string.success : R.string.error);
            final String message = getString(success ? R.string.payment_success : R.string.payment_verify_failed);

            showDialog(title, message, null, null, getString(R.string.ok), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Pressing OK asks the activity to reload orders and then closes the
                    // verification dialog.
                    mainActivity.loadOrders();
                    paymentVerifyDialog.dialog.dismiss();
                }
            });
        }

        @Override
        public void onError(String error) {
            // prepareNotifier runs before the field is read, and the notifier may still be null,
            // so it is checked before use.
            prepareNotifier();
            Notifier notifier = OrderListFragment.this.notifier;
            if (notifier != null) {
                notifier.show(error);
            }
            paymentVerifyDialog.dialog.dismiss();
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mainActivity = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop. Because the subscriber is sticky, an
        // IntValue posted while the fragment was stopped is delivered on registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true)
    public void eventReceiver(IntValue event) {
        // Code 2 dismisses progress and refilters; code 3 shows progress; any other code does
        // nothing but is still removed below.
        if (event.code == 2) {
            dismissProgress();
            reloadOrders();
        } else if (event.code == 3) {
            showProgress();
        }
        // Removing the sticky event stops it from being delivered again on the next registration,
        // and from reaching subscribers that register later, such as other tabs.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * A field initializer, so it runs at construction and passes this fragment to the callback
     * before onViewCreated uses it.
     */
    public final OrderWaitingAdapter.OrderWaitingCallback adapterListener = new OrderActionListenerImpl(this);
}
