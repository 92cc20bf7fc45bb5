/*
 * A FrameLayout that passes its height measure spec unchanged as both measured dimensions, so its
 * width follows its height.
 */
package org.bramerel.single_touch_sticker_text_control.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayoutList extends FrameLayout {
    public SquareFrameLayoutList(Context context) {
        super(context);
    }

    public SquareFrameLayoutList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Square: width follows height
        setMeasuredDimension(heightMeasureSpec, heightMeasureSpec);
    }

    /**
     * The superclass is still handed the new width for both sizes, whatever the measured height
     * was.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
