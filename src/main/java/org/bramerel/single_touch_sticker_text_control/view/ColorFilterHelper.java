/*
 * Builds hue-rotation colour filters for sticker images from a slider value.
 */
package org.bramerel.single_touch_sticker_text_control.view;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters for sticker images.
 */
public class ColorFilterHelper {

    /**
     * Rotates the hue by the progress in degrees (0 keeps the colours, 180 gives the opposite
     * hues), keeping luminance, with the usual luminance-preserving hue matrix.
     */
    public static ColorFilter adjustHue(int progress) {
        // Any integer works, and 360 gives the same filter as 0 because only the sine and cosine
        // are used.
        double angle = Math.toRadians(progress);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float lumR = 0.213F;
        float lumG = 0.715F;
        float lumB = 0.072F;
        // At progress 0, cos is 1 and sin is 0, so the first row reduces to 1, 0, 0 and the whole
        // matrix to the identity.
        float[] matrix = {
                lumR + cos * (1 - lumR) - sin * lumR, lumG - cos * lumG - sin * lumG, lumB - cos * lumB + sin * (1 - lumB), 0, 0,
                lumR - cos * lumR + sin * 0.143F, lumG + cos * (1 - lumG) + sin * 0.140F, lumB - cos * lumB - sin * 0.283F, 0, 0,
                lumR - cos * lumR - sin * (1 - lumR), lumG - cos * lumG + sin * lumG, lumB + cos * (1 - lumB) + sin * lumB, 0, 0,
                0, 0, 0, 1, 0};
        return new ColorMatrixColorFilter(new ColorMatrix(matrix));
    }
}
