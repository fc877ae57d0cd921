// Stands in for com.xiaopo.flying.sticker.DrawableSticker (not served), the drawable sticker; a null drawable gives an empty 100x100 sticker.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable == null ? null : drawable.mutate();
    }

    @Override
    float width() {
        // The library returns the intrinsic size unchanged; here a missing or non-positive one
        // becomes 100.
        return drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 100;
    }

    @Override
    float height() {
        return drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 100;
    }

    @Override
    void paint(Canvas canvas) {
        if (drawable == null) return;
        drawable.setBounds(0, 0, (int) width(), (int) height());
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
    }
}
