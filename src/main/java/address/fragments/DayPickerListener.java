/*
 * Keeps the fragment's selected day in step with the day picker and rebuilds the time choices for
 * the new day on each change.
 */
package address.fragments;

import android.widget.NumberPicker;

public class DayPickerListener implements NumberPicker.OnValueChangeListener {
    public final PaymentFragment fragment;

    public DayPickerListener(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        this.fragment.selectedDay = newVal;
        PaymentFragment.refreshTimeOptions(this.fragment, newVal);
    }
}
