// Stands in for the flip-icon event of com.xiaopo.flying.sticker (not served): mirrors the current sticker horizontally.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class g implements l {
    public void onActionDown(StickerView view, MotionEvent event) {
    }

    public void onActionMove(StickerView view, MotionEvent event) {
    }

    public void onActionUp(StickerView view, MotionEvent event) {
        view.flipCurrent();
    }
}
