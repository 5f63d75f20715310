/*
 * Switches the home screen's order toggle to drop-off mode on click. It records tab 2 on the
 * fragment, restyles the pickup, drop-off and create-order buttons, swaps the toggle background,
 * and updates the wording and the order button label. PickupClickListener does the mirror image
 * with tab 1.
 */
package app.pages;

import androidx.core.content.ContextCompat;
import android.content.res.ColorStateList;
import android.view.View;

import app.contacts.AppUtils;

import com.sicepatklik.sicepatpoint.R;

public class DropoffClickListener implements View.OnClickListener {
    public final HomeFragment fragment;
    public final String wording;

    public DropoffClickListener(HomeFragment fragment, String wording) {
        this.fragment = fragment;
        this.wording = wording;
    }

    @Override
    public void onClick(View v) {
        // Tab 2 makes OpenAddressClickListener show the not-implemented toast instead of opening
        // the address screen.
        this.fragment.selectedTab = 2;
        AppUtils.styleButton(
            this.fragment.getContext(),
            this.fragment.pickupButton,
            android.R.color.transparent,
            R.style.AppTheme_ButtonToogleDropOff
        );
        AppUtils.styleButton(
            this.fragment.getContext(),
            this.fragment.dropOffButton,
            android.R.color.transparent,
            R.style.AppTheme_ButtonToogleDropOn
        );
        AppUtils.styleButton(
            this.fragment.getContext(),
            this.fragment.createOrderButton,
            R.color.secondaryBBase,
            R.style.AppTheme_ButtonSecondB
        );
        // Also sets the tint directly, using the same secondaryBBase colour that was passed to
        // styleButton above.
        this.fragment.createOrderButton.setBackgroundTintList(
            ColorStateList.valueOf(ContextCompat.getColor(this.fragment.requireContext(), R.color.secondaryBBase))
        );
        // requireContext throws if the fragment is detached, unlike the getContext calls used for
        // styling.
        this.fragment.toggleLayout.setBackground(this.fragment.requireContext().getDrawable(R.drawable.bg_dropoff));
        // Shows the wording given at construction, which stays fixed for this listener.
        this.fragment.wordingText.setText(this.wording);
        this.fragment.createOrderButton.setText(this.fragment.getString(R.string.create_order_dropoff));
    }
}
