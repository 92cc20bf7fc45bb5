package org.bramerel.textStickerView;

/**
 * The flip handle's listener.
 */
public class FlipListener implements StickerIconListener {
}
