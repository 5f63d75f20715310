/*
 * On click, posts a sticky IntValue of 8 on the default EventBus, so a subscriber that registers
 * later still receives it.
 */
package app.pages;

import org.greenrobot.eventbus.EventBus;
import android.view.View;

import app.model.IntValue;

public class SupportClickListener implements View.OnClickListener {
    public SupportClickListener(HomeFragment fragment) {
        // nothing todo here
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().postSticky(new IntValue(8));
    }
}
