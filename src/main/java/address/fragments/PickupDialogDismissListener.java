/*
 * When the pickup dialog closes, copies the day and time picker positions into the fragment and
 * turns them into a chosen slot. The option's value becomes pickupTime, and the button shows the
 * day's title and the time label, switched to a white background with black text. If no option
 * groups are loaded, only the indices are stored.
 */
package address.fragments;

import android.content.DialogInterface;

import app.shipment.model.OptionGroupList;

import com.google.android.material.button.MaterialButton;
import com.sicepatklik.sicepatpoint.R;

import androidx.core.content.ContextCompat;

public class PickupDialogDismissListener implements DialogInterface.OnDismissListener {
    public final PaymentFragment fragment;
    public final MaterialButton button;

    public PickupDialogDismissListener(PaymentFragment fragment, MaterialButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Read from the pickers themselves, so the stored indices match what was on screen even if
        // a change listener did not fire.
        this.fragment.selectedDay = this.fragment.dayPicker.getValue();
        this.fragment.selectedTime = this.fragment.timePicker.getValue();
        // With no pickup slot (none offered, or not loaded yet) there is nothing to choose.
        if (this.fragment.pickupOptions.groups.isEmpty()) {
            return;
        }
        // Indices are used directly as list positions, so selectedTime must lie within the chosen
        // day's options.
        OptionGroupList.OptionGroup optionGroup = this.fragment.pickupOptions.groups.get(this.fragment.selectedDay);
        OptionGroupList.Option option = optionGroup.options.get(this.fragment.selectedTime);
        this.fragment.pickupTime = option.value;
        String dateString = optionGroup.title + " " + option.label;
        this.button.setText(dateString);
        this.button.setBackgroundColor(ContextCompat.getColor(this.fragment.requireContext(), R.color.colorWhite));
        this.button.setTextColor(ContextCompat.getColor(this.fragment.requireContext(), R.color.colorBlack));
    }
}
