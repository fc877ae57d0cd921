package com.me.hoavt.photo.pip.sticker;

/**
 * What the stickers report to their parent view.
 */
public interface StickerEventListener {
    void onStickerSelected(int idx);

    void onStickerDeleted(int idx);

    void onStickerChanged(int idx);
}
