package org.bramerel.card_maker.utils;

import android.graphics.Bitmap;

/**
 * Static helper class to perform common {@link Bitmap} operations.
 */
public class BitmapUtils {

    /**
     * Returns null for a null bitmap; otherwise it returns a filtered copy at exactly the given
     * size, so the aspect ratio is not preserved.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {

        if (bitmap != null) {
            return Bitmap.createScaledBitmap(bitmap, wantedWidth, wantedHeight, true);
        }
        return null;

    }
}
