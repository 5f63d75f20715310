/*
 * A settings screen with two buttons: one opens DaftarAlamatActivity and the other opens
 * PromoActivity. Both clicks use requireActivity, which throws IllegalStateException if the
 * fragment is no longer attached.
 */
package app.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.BaseFragment;

import com.fenlator.logistic.modules.account.DaftarAlamatActivity;
import com.fenlator.logistic.modules.promo.PromoActivity;
import com.sicepatklik.sicepatpoint.R;

public class ProfileSettingsFragment extends BaseFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The buttons are found in the view returned by onCreateView, which the fragment framework
        // calls before onViewCreated.
        TextView buttonAlamat = view.findViewById(R.id.btnDaftarAlamat);
        buttonAlamat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DaftarAlamatActivity.class);
                requireActivity().startActivity(intent);
            }
        });

        TextView buttonPromo = view.findViewById(R.id.btnPromo);
        buttonPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PromoActivity.class);
                // Both show_button and show_input are sent as false; these are the only extras
                // this screen adds.
                intent.putExtra("show_button", false);
                intent.putExtra("show_input", false);
                requireActivity().startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment framework adds the
        // returned view itself.
        return inflater.inflate(R.layout.profile_pengaturan_fragment, container, false);
    }
}
