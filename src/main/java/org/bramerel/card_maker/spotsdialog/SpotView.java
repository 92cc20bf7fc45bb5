/*
 * View whose x position is set as a fraction of target, so ObjectAnimator can animate an "xFactor"
 * property: factor 0.5 with target 200 puts x at 100.
 */
package org.bramerel.card_maker.spotsdialog;

import android.content.Context;
import android.view.View;

public class SpotView extends View {
    private int target;

    public SpotView(Context context) {
        super(context);
    }

    public int getTarget() {
        return target;
    }

    public float getXFactor() {
        return getX() / target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setXFactor(float xFactor) {
        setX(target * xFactor);
    }
}
