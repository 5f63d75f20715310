package app.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.sicepatklik.sicepatpoint.R;

public class LocationRationaleDialog extends b.m.b.l {

    public static final int DEFAULT_VALUE = 0;
    public boolean finishOnDismiss = false;

    @Override
    public Dialog e(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        int requestCode = bundle.getInt("requestCode");
        finishOnDismiss = bundle.getBoolean("finish");
        b.b.c.h.a_2 builder = new b.b.c.h.a_2(requireActivity());
        builder.b(R.string.permission_rationale_location);
        builder.d(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                b.h.b.a_2.d(requireActivity(), new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, requestCode);
                finishOnDismiss = false;
            }
        });
        builder.c(android.R.string.cancel, null);
        return builder.a();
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
