package com.me.hoavt.photo.pip.sticker;

import android.graphics.Bitmap;

/**
 * Events of PIPViewParent for its host: the focus type (PIPViewParent.TYPE_IMAGE, TYPE_TEXT,
 * STATE_FOCUSED or NO_FOCUS), sticker changes and the saved picture.
 */
public interface ViewListener {
    void onTouchCallback(int type);

    void onStickerSelected(int idx);

    void onStickerChanged(int idx);

    void onBitmapSaved(Bitmap bitmap);

    void onOutOfMemory();
}
