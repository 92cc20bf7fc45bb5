/*
 * Pairs a handle image with its corner index, both fixed at construction, while the listener is
 * attached later through setIconListener and can be replaced at any time.
 */
package org.bramerel.textStickerView;

import android.graphics.drawable.Drawable;

/**
 * A sticker handle: its image, its corner (0 delete, 1 unlock, 2 flip, 3 resize) and what it
 * does.
 */
public class StickerIcon {
    private final Drawable drawable;
    private final int position;
    private StickerIconListener iconListener;

    public StickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void setIconListener(StickerIconListener iconListener) {
        this.iconListener = iconListener;
    }
}
