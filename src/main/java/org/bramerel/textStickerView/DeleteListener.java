/*
 * Stores the given Context in a final field and adds no methods of its own to StickerIconListener.
 */
package org.bramerel.textStickerView;

import android.content.Context;

/**
 * The delete handle's listener, made with the screen that holds the stickers.
 */
public class DeleteListener implements StickerIconListener {
    private final Context context;

    public DeleteListener(Context context) {
        this.context = context;
    }
}
