package address.fragments;

import android.widget.NumberPicker;

public class SecondaryPickerListener implements NumberPicker.OnValueChangeListener {
    public final PaymentFragment fragment;

    public SecondaryPickerListener(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        // Only the index is stored; PaymentDismissListener resolves the option value on dismiss.
        this.fragment.selectedTime = newVal;
    }
}
