/*
 * Dialog that tells the user location permission was denied and can finish the host activity after
 * it closes.
 */
package app.ui;

import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.sicepatklik.sicepatpoint.R;

public class LocationDeniedDialog extends DialogFragment {

    public boolean finishOnDismiss = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs an arguments bundle holding the boolean finish. Without arguments, getArguments
        // returns null and this line throws.
        finishOnDismiss = getArguments().getBoolean("finish");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage(R.string.location_permission_denied);
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether by OK or by back, so with the flag set the activity
        // closes after a short toast.
        if (finishOnDismiss) {
            Toast.makeText(getActivity(), R.string.permission_required_toast, Toast.LENGTH_SHORT).show();
            requireActivity().finish();
        }
    }
}
