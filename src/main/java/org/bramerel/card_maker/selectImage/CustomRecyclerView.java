/*
 * RecyclerView whose fling gets only 70% of the vertical velocity it is given, so a flick scrolls
 * a shorter distance; horizontal velocity passes through unchanged.
 */
package org.bramerel.card_maker.selectImage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CustomRecyclerView extends RecyclerView {
    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The cast truncates toward zero: 2000 px/s becomes 1400, and -1001 becomes -700.
        velocityY = (int) (velocityY * 0.70);
        return super.fling(velocityX, velocityY);
    }
}
