/*
 * Measures as a square: the normal image view measurement runs first, and then the height is
 * replaced with the measured width.
 */
package org.bramerel.card_maker.general;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class AspectRatioImageView extends AppCompatImageView {

    public AspectRatioImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public AspectRatioImageView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super must run first so getMeasuredWidth holds a value. The height spec from the parent
        // is ignored, so a 300-pixel-wide view is always 300 pixels tall.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()); // Snap to width
    }
}
