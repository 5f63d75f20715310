// Stand-in for TimelineView: a timeline marker circle with a line above and below it; the first,
// last and only rows hide the line that would run past the list's end.
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {
    public static final class LineType {
        public static final int NORMAL = 0;
        public static final int START = 1;
        public static final int END = 2;
        public static final int ONLYONE = 3;

        private LineType() {
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private boolean lineAbove = true;
    private boolean lineBelow = true;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * density);
    }

    public static int getTimeLineViewType(int position, int totalSize) {
        if (totalSize == 1) return LineType.ONLYONE;
        if (position == 0) return LineType.START;
        if (position == totalSize - 1) return LineType.END;
        return LineType.NORMAL;
    }

    public void initLine(int viewType) {
        lineAbove = viewType == LineType.NORMAL || viewType == LineType.END;
        lineBelow = viewType == LineType.NORMAL || viewType == LineType.START;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    /**
     * This stub draws a fixed grey line and red circle. The library takes its marker and line from
     * the view's XML attributes, which this constructor ignores.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        paint.setColor(0xFFBDBDBD);
        if (lineAbove) canvas.drawLine(x, 0, x, y - radius, paint);
        if (lineBelow) canvas.drawLine(x, y + radius, x, getHeight(), paint);
        paint.setColor(0xFFE53935);
        canvas.drawCircle(x, y, radius, paint);
    }
}
