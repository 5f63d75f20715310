package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.sicepatklik.sicepatpoint.R;

public class LocationDeniedDialog extends b.m.b.l {

    public static final int DEFAULT_VALUE = 0;
    public boolean finishOnDismiss = false;

    @Override
    public Dialog e(Bundle savedInstanceState) {
        finishOnDismiss = getArguments().getBoolean("finish");
        b.b.c.h.a_2 builder = new b.b.c.h.a_2(requireActivity());
        builder.b(R.string.location_permission_denied);
        builder.d(android.R.string.ok, null);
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
