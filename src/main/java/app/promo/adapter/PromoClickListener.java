/*
 * Handles a tap on a promo row's action button by returning the chosen promo, with manual set to
 * false, as the activity's result and then closing that activity. It reads the adapter's listener
 * when the tap happens, not when the row is bound, so a listener set or cleared after binding
 * still takes effect.
 */
package app.promo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.promo.model.Promo;

import com.fenlator.logistic.modules.promo.PromoActivity;

public class PromoClickListener implements View.OnClickListener {
    public final PromoAdapter adapter;
    public final Promo promo;
    public final int position;

    public PromoClickListener(final PromoAdapter adapter, final Promo promo, final int position) {
        this.adapter = adapter;
        this.promo = promo;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PromoAdapter.PromoSelectListener listener = adapter.listener;
        if (listener != null) {
            // Return the chosen promo to the activity and close it
            PromoActivity.PromoSelectHandler handler = (PromoActivity.PromoSelectHandler) listener;
            Intent intent = new Intent();
            intent.putExtra("promo", promo);
            intent.putExtra("manual", false);
            handler.activity.setResult(Activity.RESULT_OK, intent);
            handler.activity.finish();
        }
    }
}
