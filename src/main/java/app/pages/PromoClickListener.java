/*
 * Opens the promo activity from the home fragment, passing false for the show_button and
 * show_input extras.
 */
package app.pages;

import android.content.Intent;
import android.view.View;

import com.fenlator.logistic.modules.promo.PromoActivity;

public class PromoClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public PromoClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(this.fragment.getActivity(), PromoActivity.class);
        i.putExtra("show_button", false);
        i.putExtra("show_input", false);
        // Launched through the host activity, so requireActivity throws if the fragment is
        // detached.
        this.fragment.requireActivity().startActivity(i);
    }
}
