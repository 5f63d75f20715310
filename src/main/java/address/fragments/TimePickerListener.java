package address.fragments;

import android.widget.NumberPicker;

public class TimePickerListener implements NumberPicker.OnValueChangeListener {
    public final PaymentFragment fragment;

    public TimePickerListener(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        // Only the index is stored; PickupDialogDismissListener resolves the option value on
        // dismiss.
        this.fragment.selectedTime = newVal;
    }
}
