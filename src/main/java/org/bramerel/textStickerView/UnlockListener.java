package org.bramerel.textStickerView;

/**
 * The unlock handle's listener.
 */
public class UnlockListener implements StickerIconListener {
}
