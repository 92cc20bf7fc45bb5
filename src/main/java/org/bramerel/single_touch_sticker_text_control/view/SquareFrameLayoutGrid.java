/*
 * A RelativeLayout that passes its width measure spec unchanged as both measured dimensions, so it
 * is as tall as it is wide.
 */
package org.bramerel.single_touch_sticker_text_control.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareFrameLayoutGrid extends RelativeLayout {
    public SquareFrameLayoutGrid(Context context) {
        super(context);
    }

    public SquareFrameLayoutGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Square: height follows width
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * Passes the new width to the superclass as both width and height, in line with the square
     * measure.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
