/*
 * Opens the top-up activity on click, starting it through the fragment itself with no extras.
 */
package app.pages;

import android.content.Intent;
import android.view.View;

import com.fenlator.logistic.modules.topup.TopupActivity;

public class TopupClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public TopupClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(this.fragment.getActivity(), TopupActivity.class);
        // Fragment.startActivity requires the fragment to be attached to its host.
        this.fragment.startActivity(intent);
    }
}
