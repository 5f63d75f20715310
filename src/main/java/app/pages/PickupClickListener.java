/*
 * Switches the home screen's order toggle to pickup mode on click. It records tab 1 on the
 * fragment, restyles the pickup, drop-off and create-order buttons, swaps the toggle background,
 * and updates the wording and the order button label. DropoffClickListener does the mirror image
 * with tab 2.
 */
package app.pages;

import androidx.core.content.ContextCompat;
import android.content.res.ColorStateList;
import android.view.View;

import app.contacts.AppUtils;

import com.sicepatklik.sicepatpoint.R;

public class PickupClickListener implements View.OnClickListener {
    public final HomeFragment fragment;
    public final String wording;

    public PickupClickListener(HomeFragment fragment, String wording) {
        this.fragment = fragment;
        this.wording = wording;
    }

    @Override
    public void onClick(View v) {
        // Tab 1 is the only value for which OpenAddressClickListener opens the address screen for
        // logged-in users.
        this.fragment.selectedTab = 1;
        AppUtils.styleButton(
            this.fragment.getContext(),
            this.fragment.pickupButton,
            android.R.color.transparent,
            R.style.AppTheme_ButtonTooglePickUpOn
        );
        AppUtils.styleButton(
            this.fragment.getContext(),
            this.fragment.dropOffButton,
            android.R.color.transparent,
            R.style.AppTheme_ButtonTooglePickUpOff
        );
        AppUtils.styleButton(
            this.fragment.getContext(),
            this.fragment.createOrderButton,
            R.color.secondaryABase,
            R.style.AppTheme_ButtonSecondA
        );
        // Also sets the tint directly, using the same secondaryABase colour that was passed to
        // styleButton above.
        this.fragment.createOrderButton.setBackgroundTintList(
            ColorStateList.valueOf(ContextCompat.getColor(this.fragment.requireContext(), R.color.secondaryABase))
        );
        // requireContext throws if the fragment is detached, unlike the getContext calls used for
        // styling.
        this.fragment.toggleLayout.setBackground(this.fragment.requireContext().getDrawable(R.drawable.bg_pickup));
        // Shows the wording given at construction, which stays fixed for this listener.
        this.fragment.wordingText.setText(this.wording);
        this.fragment.createOrderButton.setText(this.fragment.getString(R.string.create_order_pickup));
    }
}
