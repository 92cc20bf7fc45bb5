package org.bramerel.textStickerView;

/**
 * What a sticker handle does; each handle kind has its own listener.
 */
public interface StickerIconListener {
}
