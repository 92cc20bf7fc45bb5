/*
 * Square-root easing in two halves, fast at both ends and slow near the midpoint: 0.125 maps to
 * 0.25, 0.5 to 0.5 and 0.875 to 0.75.
 */
package org.bramerel.card_maker.spotsdialog;

import android.view.animation.Interpolator;

public class SpotInterpolator implements Interpolator {
    private static double exponent = 0.5;

    @Override
    public float getInterpolation(float input) {
        if (input < 0.5) {
            return (float) Math.pow(input * 2, exponent) * 0.5F;
        }
        else {
            return (float) Math.pow((1 - input) * 2, exponent) * -0.5F + 1;
        }
    }
}
