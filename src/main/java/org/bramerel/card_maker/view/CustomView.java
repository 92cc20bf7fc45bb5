/*
 * A RelativeLayout base that keeps redrawing while a view animation runs. It also switches its
 * background between normalColor and a fixed light grey when it is enabled or disabled.
 */
package org.bramerel.card_maker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomView extends RelativeLayout {

    public boolean highlighted = false;
    final int disabledColor = Color.parseColor("#E2E2E2");
    /**
     * This starts at 0, which is transparent, unless set before setEnabled(true) is called.
     */
    int normalColor;
    boolean animating = false;

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        animating = false;
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        animating = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While the animation flag is set, each draw schedules the next one. Redrawing stops once
        // onAnimationEnd clears the flag.
        if (animating)
            invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled)
            setBackgroundColor(normalColor);
        else
            setBackgroundColor(disabledColor);
        invalidate();
    }
}
