/*
 * Dialog that explains why fine location access is needed. OK asks the system for the permission,
 * while Cancel or back can finish the host activity.
 */
package app.ui;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.sicepatklik.sicepatpoint.R;

public class LocationRationaleDialog extends DialogFragment {

    public boolean finishOnDismiss = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The arguments must carry requestCode and finish. requestCode is handed to the permission
        // request so the result can be matched to it.
        int requestCode = bundle.getInt("requestCode");
        finishOnDismiss = bundle.getBoolean("finish");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage(R.string.permission_rationale_location);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The permission result goes to the activity's onRequestPermissionsResult together
                // with requestCode.
                ActivityCompat.requestPermissions(requireActivity(), new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, requestCode);
                // Clearing the flag stops the dismissal that follows OK from finishing the
                // activity. Cancel or back leave the flag set.
                finishOnDismiss = false;
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (finishOnDismiss) {
            Toast.makeText(getActivity(), R.string.permission_required_toast, Toast.LENGTH_SHORT).show();
            requireActivity().finish();
        }
    }
}
