package com.fenlator.logistic.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Lets a grid be placed inside a scrolling parent by measuring it to its full content height
 * instead of a scrolled window.
 */
public class InnerGridView extends GridView {
    public InnerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the grid take its full height so it can sit inside a scrolling parent
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The shift keeps the size within MeasureSpec's 30 size bits, leaving the top two for the
        // mode: 2147483647 >> 2 = 536870911.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
