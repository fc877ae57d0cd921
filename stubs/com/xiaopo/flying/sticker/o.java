// Stands in for the zoom-icon event of com.xiaopo.flying.sticker (not served): dragging the icon scales and rotates the current sticker.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class o implements l {
    public void onActionDown(StickerView view, MotionEvent event) {
    }

    public void onActionMove(StickerView view, MotionEvent event) {
        view.zoomCurrent(event);
    }

    public void onActionUp(StickerView view, MotionEvent event) {
        view.zoomFinished();
    }
}
