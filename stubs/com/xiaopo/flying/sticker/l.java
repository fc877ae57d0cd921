// Stands in for the corner-icon event interface of com.xiaopo.flying.sticker (not served).
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface l {
    void onActionDown(StickerView view, MotionEvent event);

    void onActionMove(StickerView view, MotionEvent event);

    void onActionUp(StickerView view, MotionEvent event);
}
