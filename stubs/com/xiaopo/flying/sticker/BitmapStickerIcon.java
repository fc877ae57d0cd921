// Stands in for com.xiaopo.flying.sticker.BitmapStickerIcon (not served), the corner icon: a drawable at one corner of the current sticker with its event.
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {
    /** 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom. */
    final int gravity;
    final Drawable drawable;
    StickerIconEvent event;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent event) {
        this.event = event;
    }
}
