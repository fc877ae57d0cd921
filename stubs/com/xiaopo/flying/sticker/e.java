// Stands in for the drawable sticker of com.xiaopo.flying.sticker (not served); a null drawable gives an empty 100x100 sticker.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class e extends k {
    final Drawable drawable;

    public e(Drawable drawable) {
        this.drawable = drawable == null ? null : drawable.mutate();
    }

    @Override
    float width() {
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
