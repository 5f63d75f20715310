/*
 * Inflates the promo-code layout and attaches no behaviour. onViewCreated is empty, so everything
 * on this screen comes from the layout alone.
 */
package app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.BaseFragment;

import com.sicepatklik.sicepatpoint.R;

public class PromoCodeFragment extends BaseFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_kode_promo_fragment, container, false);
    }
}
