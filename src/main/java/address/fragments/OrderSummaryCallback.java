/*
 * Applies an order summary response to OrderSummaryFragment by copying the sender, pickup,
 * recipients, totals and voucher into the host activity's shared orderForm, then filling the
 * summary views from that form. An empty recipient list instead resets the form's items and
 * amounts and leaves the screen. Errors only stop the progress indicator and report the message
 * through the host activity when one is set.
 */
package address.fragments;

import android.app.Activity;
import android.view.View;

import app.shipment.model.Address;
import app.order.checkout.data.ShipmentInfo;
import app.order.checkout.data.ShipmentListener;
import app.order.checkout.data.VoucherInfo;
import app.ui.BaseActivity;
import com.sicepatklik.sicepatpoint.R;
import app.contacts.AppUtils;

public class OrderSummaryCallback implements ShipmentListener {

    public final OrderSummaryFragment fragment;

    public OrderSummaryCallback(OrderSummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String message) {
        // Leaves the form and views as they were; the message is shown only while the fragment's
        // activity field is set.
        this.fragment.dismissProgress();
        this.fragment.hideKeyboard();
        BaseActivity host = this.fragment.activity;
        if (host != null) {
            host.showMessage(message);
        }
    }

    @Override
    public void onSuccess(ShipmentInfo result) {
        fragment.dismissProgress();

        // No recipients remain, as after the last one is removed in RemoveRecipientListener, so
        // items and amounts are zeroed and a fresh voucher replaces the old one on the shared
        // form.
        if (result.recipients.size() == 0) {
            fragment.addressActivity.orderForm.items.clear();
            fragment.addressActivity.orderForm.subtotal = 0;
            fragment.addressActivity.orderForm.adjustment = 0;
            fragment.addressActivity.orderForm.voucher = new VoucherInfo();

            // In summary-only mode the activity returns RESULT_OK to its caller and closes;
            // otherwise the activity goes back to its home step.
            if (fragment.addressActivity.summaryOnly) {
                fragment.requireActivity().setResult(Activity.RESULT_OK);
                fragment.requireActivity().finish();
            } else {
                fragment.addressActivity.showHome();
            }
        } else {

            // assign with response value
            fragment.addressActivity.orderForm.senderAddress = result.shipper;
            fragment.addressActivity.orderForm.pickupAddress = result.pickup;
            fragment.addressActivity.orderForm.voucher = result.voucher;
            fragment.addressActivity.orderForm.discount = result.discount;
            // Clear before addAll so items mirror the response rather than accumulating recipients
            // across reloads.
            fragment.addressActivity.orderForm.items.clear();
            fragment.addressActivity.orderForm.items.addAll(result.recipients);
            fragment.addressActivity.orderForm.subtotal = result.total;
            fragment.addressActivity.orderForm.adjustment = result.adjustment;

            // needsPickupTime is only stored on the form; this callback shows nothing for it.
            fragment.addressActivity.orderForm.needsPickupTime = result.needsPickupTime;


            // fill each data from response to field
            fragment.senderName.setText(fragment.addressActivity.orderForm.senderAddress.name);
            fragment.senderAddress.setText(fragment.addressActivity.orderForm.senderAddress.address);
            fragment.senderPhone.setText(fragment.addressActivity.orderForm.senderAddress.phone);

            // Labels must be non-null; an empty one hides the label view instead of showing blank
            // text.
            if (!fragment.addressActivity.orderForm.senderAddress.label.isEmpty()) {
                fragment.senderLabel.setText(fragment.addressActivity.orderForm.senderAddress.label);
            } else {
                fragment.senderLabel.setVisibility(View.GONE);
            }

            fragment.pickupName.setText(fragment.addressActivity.orderForm.pickupAddress.name);
            fragment.pickupAddress.setText(fragment.addressActivity.orderForm.pickupAddress.address);
            fragment.pickupPhone.setText(fragment.addressActivity.orderForm.pickupAddress.phone);

            // Same rule for the pickup label.
            if (!fragment.addressActivity.orderForm.pickupAddress.label.isEmpty()) {
                fragment.pickupLabel.setText(fragment.addressActivity.orderForm.pickupAddress.label);
            } else {
                fragment.pickupLabel.setVisibility(View.GONE);
            }

            fragment.subtotalText.setText(AppUtils.formatRupiah(fragment.addressActivity.orderForm.subtotal));
            fragment.itemAdapter.notifyDataSetChanged();

            Address sender = fragment.addressActivity.orderForm.senderAddress;
            Address pickup = fragment.addressActivity.orderForm.pickupAddress;

            // hide the pickup block when it holds the same data as the sender
            if (pickup != null && sender.subdistrictId == pickup.subdistrictId
                    && sender.name.equals(pickup.name)
                    && sender.phone.equals(pickup.phone)
                    && sender.address.equals(pickup.address)) {
                // When the two match, the pickup block is hidden and the title switches to the
                // combined sender-and-pickup string; a differing label alone does not keep the
                // blocks apart.
                fragment.pickupLayout.setVisibility(View.GONE);

                fragment.pickupTitle.setText(fragment.getString(R.string.data_pengirim_pickup));
            } else {
                fragment.pickupLayout.setVisibility(View.VISIBLE);
            }

            // Both amounts are read back from the form just filled rather than from result, so
            // they describe the same state.
            final int discount = fragment.addressActivity.orderForm.discount;
            final int totalOrder = fragment.addressActivity.orderForm.subtotal;

            // Total is subtotal minus discount, e.g. 50000 - 5000 = 45000. A nonzero discount
            // gets the "Rp. -" prefix so it reads as a deduction.
            final int total = totalOrder - discount;
            final String prefix = discount == 0 ? "Rp. " : "Rp. -";

            fragment.discountText.setText(AppUtils.formatCurrency(discount, prefix));
            fragment.totalText.setText(AppUtils.formatRupiah(total));


        }
    }
}
