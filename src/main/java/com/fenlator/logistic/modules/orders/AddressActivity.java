/*
 * Runs a multi-step order flow inside one frame, R.id.flLayout, by swapping fragments in and out.
 * Each show method sets the mode code, the action bar title and the gradient, then replaces the
 * fragment. handleBackNavigation reads mode to decide between going back to an earlier screen and
 * letting the activity finish. orderType picks the titles and is passed on to every fragment. The
 * items list of orderForm decides several branches. Results from activities launched from here are
 * forwarded to subscribers as sticky EventBus posts.
 */
package com.fenlator.logistic.modules.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import app.contacts.AppUtils;
import app.model.Coordinates;
import app.model.KeyValue;
import app.location.model.Area;
import app.order.address.AddressPresenter;
import address.fragments.AddressFormFragment;
import address.fragments.AddressListFragment;
import address.fragments.AgentSearchFragment;
import address.fragments.ItemFormFragment;
import address.fragments.OrderSummaryFragment;
import address.fragments.PaymentFragment;
import address.fragments.RecipientFragment;
import address.fragments.RecipientListFragment;
import app.shipment.model.Address;
import app.shipment.model.Order;
import app.ui.ApiCallback;
import app.ui.BaseActivity;

import com.sicepatklik.sicepatpoint.R;

public class AddressActivity extends BaseActivity {

    /**
     * Code for the screen currently shown, and the value that back handling dispatches on. Step
     * numbers and mode codes differ: showStep(5) sets 4 and showStep(6) sets 8. The default 3 is
     * the same code that showHome sets.
     */
    public int mode = 3;

    /**
     * 1 selects the pick-up titles and the first toolbar gradient. 13 selects the sender-side
     * titles on the address forms. 2 makes the flow start at AgentSearchFragment.
     */
    public int orderType = 1;

    /**
     * True only for a launch with mode 15. It makes back from the summary (mode 11) finish the
     * activity instead of opening the order details.
     */
    public boolean summaryOnly;

    /**
     * Replaced with a new Order in onCreate. Its items count decides the branches in
     * handleBackNavigation, updateOrderScreen and loadAddresses, and its senderAddress is handed
     * to the order list.
     */
    public Order orderForm;

    /**
     * Set only by updateOrderScreen: true when orderForm has items, false when it has none.
     */
    public boolean hasAddresses;

    /**
     * Used by the recipient screens, showStep(6) and showRecipientForm. Order type 1 gets the
     * secondarya drawable and every other type gets secondaryb. Nothing changes when there is no
     * action bar.
     */
    public final void applyToolbarGradient() {
        if (orderType == 1) {
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(getDrawable(R.drawable.style_gradient_secondarya));
            }
        } else {
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(getDrawable(R.drawable.style_gradient_secondaryb));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to subscribers over the default EventBus. Request 2 posts Coordinates, 5 and
        // 6 post an Area, and 7 posts the contact name and phone as a KeyValue.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // Unlike requests 5 and 6, request 2 posts nothing when no location came back.
                Area location = data.getParcelableExtra("location");
                if (location != null) {
                    // Sticky posts are kept by EventBus, so a subscriber that registers later
                    // still receives the latest value.
                    EventBus.getDefault().postSticky(new Coordinates(location.latitude, location.longitude));
                }
            }
        } else if (requestCode == 5 || requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                Area location = data.getParcelableExtra("location");
                // An empty Area is posted when none came back, so subscribers always get an
                // event for an OK result.
                if (location == null) {
                    location = new Area();
                }

                EventBus.getDefault().postSticky(location);
            }
        } else if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK) {
                // The extras are read as Object and cast, so a value that is not a String or null
                // throws ClassCastException.
                String phoneNumber = (String) data.getExtras().get("phone_number");
                String contactName = (String) data.getExtras().get("contact_name");

                EventBus.getDefault().postSticky(new KeyValue(contactName, phoneNumber));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A null item stands for the system back key. Every branch that leaves treats null as
        // permission to finish.
        boolean shouldLeave = handleBackNavigation(null);
        if (shouldLeave) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_activity);

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // Missing keys fall back to mode 3 and order type 1, the same values as the field
            // defaults.
            mode = extra.getInt("mode", 3);

            orderType = extra.getInt("order_type", 1);
        }

        // reset objek order
        orderForm = new Order();

        applyActionBarGradient();
        enableBackButton();

        // The launch mode picks the first screen: 15 shows the summary only, 18 shows an empty
        // address form, 19 edits the "alamat" address, and anything else starts the order flow.
        if (mode == 15) {
            // show summary only
            summaryOnly = true;

            showSummary();
        } else if (mode == 18) {
            showStep(18);
        } else if (mode == 19) {
            Address address = null;
            if (extra != null) {
                address = extra.getParcelable("alamat");
            }

            // The fragment still gets 19, but mode is stored as 18, so back on the edit form takes
            // the default branch and leaves.
            mode = 18;

            if (orderType == 13) {
                setActionBarTitle(getString(R.string.ubah_alamat_pengirim));
            } else {
                setActionBarTitle(getString(R.string.ubah_alamat_penerima));
            }

            applyActionBarGradient();

            Fragment fragment = new AddressFormFragment();
            Bundle args = new Bundle();
            args.putInt("mode", 19);
            args.putInt("order_type", orderType);
            args.putParcelable("alamat", address);
            fragment.setArguments(args);

            replaceFragmentWithTransition(R.id.flLayout, fragment);
        } else {
            summaryOnly = false;
            // Order type 2 opens the agent search without any request. The other types first load
            // the order summary and then let updateOrderScreen choose the screen.
            if (orderType == 2) {
                replaceFragment(R.id.flLayout, new AgentSearchFragment());
            } else {
                ApiCallback apiCallback = new ApiCallback() {
                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onFinish() {
                        dismissProgress();

                        updateOrderScreen(AddressActivity.this);
                    }

                    @Override
                    public void onFailure(String response) {
                        dismissProgress();

                        // Failure takes the same route as success, so the screen is picked from
                        // whatever orderForm holds after the request.
                        updateOrderScreen(AddressActivity.this);
                    }
                };

                showProgress();

                AppUtils.requestOrderSummary("", new AddressPresenter(this, apiCallback));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In the modes that navigate inside the flow, any menu item triggers the step back, not
        // only home. In the leaving branches, only home finishes.
        boolean shouldLeave = handleBackNavigation(item);
        if (shouldLeave) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handle back button
     *
     * @param item MenuItem
     * @return boolean
     */
    public final boolean handleBackNavigation(MenuItem item) {
        // Returns true only when the activity should finish. Every false branch has already
        // replaced the fragment with the earlier screen.
        switch (mode) {
            case 7:
            case 17:
                // Order list (7) or order details (17). With no items, back goes to the sender
                // form. With items, it leaves.
                if (orderForm.items.size() == 0) {
                    showStep(5);

                    return false;
                } else {
                    return item == null || item.getItemId() == android.R.id.home;
                }
            // Payment (12) and 20 both return to the summary.
            case 12:
            case 20:
                showSummary();

                return false;
            case 11:
                // From the summary, a summary-only launch leaves, and otherwise back goes to the
                // order details.
                if (summaryOnly) {
                    return item == null || item.getItemId() == android.R.id.home;
                } else {
                    showOrderDetails();

                    return false;
                }
            // Recipient form (9) and 10 reload the order summary, and loadAddresses then picks the
            // screen.
            case 9:
            case 10:
                loadAddresses();

                return false;
            // Mode 8 comes from showStep(6). With no items it reloads, and with items it shows the
            // order list.
            case 8:
                if (orderForm.items.size() == 0) {
                    loadAddresses();

                    return false;
                } else {
                    showOrderList();

                    return false;
                }
            case 16:
                showStep(5);

                return false;
            // The sender form (4) goes back to home.
            case 4:
                showHome();

                return false;
            // Covers home (3), a kept 15 and the address forms (18), which all leave on system
            // back or home.
            default:
                return item == null || item.getItemId() == android.R.id.home;
        }
    }

    /**
     * Static and given the activity, so the anonymous callbacks in onCreate can call it with
     * AddressActivity.this. No items means home, and any items mean the order list.
     */
    public static void updateOrderScreen(AddressActivity activity) {
        if (activity.orderForm.items.size() == 0) {
            activity.hasAddresses = false;

            activity.showHome();
        } else {
            activity.hasAddresses = true;

            activity.showOrderList();
        }
    }

    /**
     * Reloads the order summary, then shows the order list when there are no items or the order
     * details when there are. A failure with exactly "no orders found" also shows the list. Any
     * other message is shown as a toast and the current screen stays.
     */
    public void loadAddresses() {
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onFinish() {
                dismissProgress();

                if (orderForm.items.size() == 0) {
                    showOrderList();
                } else {
                    showOrderDetails();
                }
            }

            @Override
            public void onFailure(String response) {
                dismissProgress();

                if (response.equals("no orders found")) {
                    showOrderList();
                } else {
                    showToast(response);
                }
            }
        };

        showProgress();

        AppUtils.requestOrderSummary("", new AddressPresenter(this, apiCallback));
    }

    /**
     * Resets mode to 3, the code that back handling lets leave.
     */
    public void showHome() {
        mode = 3;

        if (orderType == 1) {
            setActionBarTitle(getString(R.string.pick_up_order));
        } else {
            setActionBarTitle(getString(R.string.dropoff_order));
        }

        applyActionBarGradient();

        replaceFragmentWithTransition(R.id.flLayout, new AddressListFragment());
    }

    /**
     * Maps step to mode: 6 to 8, 16 to 16, 5 to 4 and 18 to 18. Any other step leaves mode, title
     * and gradient unchanged but still opens the form. The fragment receives the step number, not
     * the mode.
     */
    public void showStep(int step) {
        switch (step) {
            case 6:
                mode = 8;

                setActionBarTitle(getString(R.string.detail_penerima));

                applyToolbarGradient();
                break;
            case 16:
                mode = 16;

                setActionBarTitle(getString(R.string.detail_alamat_pickup));

                applyActionBarGradient();
                break;
            case 5:
                mode = 4;

                setActionBarTitle(getString(R.string.detail_pengirim));

                applyActionBarGradient();
                break;
            case 18:
                mode = 18;

                Log.d("TAG", "order_type: " + orderType);

                if (orderType == 13) {
                    setActionBarTitle(getString(R.string.tambah_alamat_pengirim));
                } else {
                    setActionBarTitle(getString(R.string.tambah_alamat_penerima));
                }

                applyActionBarGradient();
                break;
        }

        Fragment fragment = new AddressFormFragment();
        Bundle args = new Bundle();
        args.putInt("mode", step);
        args.putInt("order_type", orderType);
        fragment.setArguments(args);

        replaceFragmentWithTransition(R.id.flLayout, fragment);
    }

    /**
     * Mode 9 makes back reload through loadAddresses.
     */
    public void showRecipientForm() {
        mode = 9;

        setActionBarTitle(getString(R.string.detail_penerima));

        applyToolbarGradient();

        Fragment fragment = new ItemFormFragment();
        Bundle args = new Bundle();
        args.putInt("order_type", orderType);
        fragment.setArguments(args);

        replaceFragmentWithTransition(R.id.flLayout, fragment);
    }

    public void showOrderList() {
        mode = 7;

        if (orderType == 1) {
            setActionBarTitle(getString(R.string.pick_up_order));
        } else {
            setActionBarTitle(getString(R.string.dropoff_order));
        }

        applyActionBarGradient();

        Address senderAddress = orderForm.senderAddress;
        Fragment fragment = new RecipientListFragment();
        Bundle args = new Bundle();
        // The sender address goes under the key "pengirm", and the fragment has to read that exact
        // key.
        args.putParcelable("pengirm", senderAddress);
        args.putInt("order_type", orderType);
        fragment.setArguments(args);

        replaceFragmentWithTransition(R.id.flLayout, fragment);
    }

    /**
     * Mode 17 makes back with no items return to the sender form.
     */
    public void showOrderDetails() {
        mode = 17;

        if (orderType == 1) {
            setActionBarTitle(getString(R.string.pick_up_order));
        } else {
            setActionBarTitle(getString(R.string.dropoff_order));
        }

        applyActionBarGradient();

        Fragment fragment = new RecipientFragment();
        Bundle args = new Bundle();
        args.putInt("order_type", orderType);
        fragment.setArguments(args);

        replaceFragmentWithTransition(R.id.flLayout, fragment);
    }

    public void showSummary() {
        // A kept 15 sends back to the default branch, so a summary-only launch leaves. Coming back
        // from payment resets mode to 11, and summaryOnly then decides.
        if (mode != 15) {
            mode = 11;
        }

        setActionBarTitle(getString(R.string.ringkasan_order));

        applyActionBarGradient();

        replaceFragmentWithTransition(R.id.flLayout, new OrderSummaryFragment());
    }

    /**
     * The total reaches PaymentFragment as the "total" argument. Mode 12 makes back return to the
     * summary.
     */
    public void showPaymentMethod(int total) {
        mode = 12;

        setActionBarTitle(getString(R.string.metode_pembayaran));

        applyActionBarGradient();

        Fragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        args.putInt("total", total);
        fragment.setArguments(args);

        replaceFragmentWithTransition(R.id.flLayout, fragment);
    }
}
