/*
 * Shared helpers that turn dp into pixels and load drawable resources as bitmaps of an exact size.
 */
package org.bramerel.single_touch_sticker_text_control.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Size conversion and bitmap loading shared by the canvas and the layers list.
 */
public class StickerBitmapLoader {

    /**
     * Uses the system display density and truncates, as ResizableStickerView.dpToPx does.
     */
    public static int dpToPx(Context context, int dp) {
        // Example: at density 1.5, 3 dp gives 4.5, truncated to 4 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Decodes a drawable resource and scales it to width x height.
     */
    public static Bitmap loadBitmap(Context context, int resId, int width, int height) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
        // The aspect ratio is not kept: the decoded image is stretched to exactly width by height,
        // with filtering.
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
