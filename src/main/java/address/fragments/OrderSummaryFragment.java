/*
 * Shows the order summary: sender and pickup cards, the order's items, and subtotal, discount and
 * total texts. On view creation it binds these views, shows progress and requests the summary
 * through AppUtils with the current promo code, passing an OrderSummaryCallback that holds this
 * fragment. A promo chosen in PromoActivity and returned with a non-empty code replaces promoCode
 * and repeats the request. The next button either opens payment or, when the order has an
 * adjustment, moves to OrderAdjustmentFragment.
 */
package address.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.AppUtils;
import app.order.address.adapter.RecipientAdapter;
import app.promo.model.Promo;
import app.ui.BaseFragment;
import com.fenlator.logistic.modules.orders.AddressActivity;
import com.fenlator.logistic.modules.promo.PromoActivity;
import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

public class OrderSummaryFragment extends BaseFragment {

    /**
     * Set only when the host is an AddressActivity and cleared on detach; onViewCreated and the
     * next button read it without a null check.
     */
    public AddressActivity addressActivity;
    /**
     * Views are kept in public fields rather than locals, so any object given this fragment, such
     * as the OrderSummaryCallback, can reach them.
     */
    public TextView subtotalText;
    public TextView discountText;
    public TextView totalText;
    /**
     * Empty until a promo is chosen. The value is kept on the fragment, so a recreated view
     * requests the summary with the last chosen code.
     */
    public String promoCode = "";
    public LinearLayout pickupLayout;
    public TextView pickupTitle;
    public TextView senderName;
    public TextView senderAddress;
    public TextView senderLabel;
    public TextView senderPhone;
    public TextView pickupName;
    public TextView pickupAddress;
    public TextView pickupLabel;
    public TextView pickupPhone;

    public RecipientAdapter itemAdapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof AddressActivity) {
            addressActivity = (AddressActivity) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_summary, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        addressActivity = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LinearLayout senderCard = view.findViewById(R.id.ilPengirim);
        senderCard.setBackgroundColor(
                ContextCompat.getColor(
                        requireContext(),
                        R.color.colorLight
                ));

        pickupLayout = view.findViewById(R.id.llPickup);
        LinearLayout pickupCard = view.findViewById(R.id.ilPickup);
        pickupCard.setBackgroundColor(
                ContextCompat.getColor(
                        requireContext(),
                        R.color.colorLight
                ));
        pickupTitle = view.findViewById(R.id.txtLabelAlamat);
        // The sender and pickup cards reuse the same child ids, so each lookup goes through its
        // own card; searching the whole view would return the first match for both.
        senderName = senderCard.findViewById(R.id.txtName);
        senderAddress = senderCard.findViewById(R.id.txtAlamat);
        senderLabel = senderCard.findViewById(R.id.txtLabel);
        senderPhone = senderCard.findViewById(R.id.txtHandphone);

        subtotalText = view.findViewById(R.id.txtSubtotal);
        discountText = view.findViewById(R.id.txtDiscount);
        totalText = view.findViewById(R.id.txtTotalBayar);

        pickupName = pickupCard.findViewById(R.id.txtName);
        pickupAddress = pickupCard.findViewById(R.id.txtAlamat);
        pickupLabel = pickupCard.findViewById(R.id.txtLabel);
        pickupPhone = pickupCard.findViewById(R.id.txtHandphone);

        // Lists the items of the host's order form; this reads addressActivity, so the fragment
        // must already be attached to an AddressActivity.
        itemAdapter = new RecipientAdapter(getContext(), addressActivity.orderForm.items, adapterListener);
        RecyclerView itemList = view.findViewById(R.id.recyclerView);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        itemList.setLayoutManager(lm);
        itemList.setAdapter(itemAdapter);
        DividerItemDecoration decorator
                = new DividerItemDecoration(itemList.getContext(), lm.getOrientation());
        itemList.addItemDecoration(decorator);

        MaterialButton btnNext = view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(nextClickListener);

        // Registered during view setup; the launcher is captured by the promo button's click
        // listener below.
        final ActivityResultLauncher<Intent> launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent returnIntent = result.getData();
                            if (returnIntent != null) {
                                Promo promo = returnIntent.getParcelableExtra("promo");
                                // A cancelled screen, missing data, a null promo or an empty code
                                // each leave promoCode and the shown summary unchanged.
                                if (promo != null && !promo.code.isEmpty()) {
                                    Log.d("TAG", "Code: " + promo.code);
                                    promoCode = promo.code;
                                    // Progress is shown before each summary request, both here and
                                    // on first load.
                                    showProgress();
                                    AppUtils.requestOrderSummary(promoCode, new OrderSummaryCallback(OrderSummaryFragment.this));
                                }
                            }
                        }
                    }
                });
        ImageButton btnPromo = view.findViewById(R.id.btnPromo);
        btnPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent promoIntent = new Intent(getActivity(), PromoActivity.class);
                // Opens PromoActivity with no launch options; its result arrives in the callback
                // above.
                launcher.launch(promoIntent, null);
            }
        });

        // The first summary load starts as soon as the views are bound.
        showProgress();
        AppUtils.requestOrderSummary(this.promoCode, new OrderSummaryCallback(this));
    }

    /**
     * Item actions from the list go to an OrderSummaryListener holding this fragment.
     */
    public final RecipientAdapter.OnRecipientActionListener adapterListener = new OrderSummaryListener(this);

    public final View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Adjustment 0 goes straight to payment with subtotal minus discount; for example,
            // subtotal 5 and discount 2 pass 3. Any other adjustment switches to mode 20 and the
            // adjustment screen.
            if (addressActivity.orderForm.adjustment == 0) {
                addressActivity.showPaymentMethod(
                        addressActivity.orderForm.subtotal - addressActivity.orderForm.discount);
            } else {
                addressActivity.mode = 20;
                addressActivity.replaceFragmentWithTransition(
                        R.id.flLayout, new OrderAdjustmentFragment());
            }
        }
    };
}
