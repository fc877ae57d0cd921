// Stands in for the corner icon of com.xiaopo.flying.sticker (not served): a drawable at one corner of the current sticker with its event.
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

public class b {
    /** 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom. */
    final int gravity;
    final Drawable drawable;
    l event;

    public b(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void a(l event) {
        this.event = event;
    }
}
