package org.bramerel.textStickerView;

/**
 * The resize handle's listener.
 */
public class ResizeListener implements StickerIconListener {
}
