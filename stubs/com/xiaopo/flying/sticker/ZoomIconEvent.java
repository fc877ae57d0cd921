// Stands in for com.xiaopo.flying.sticker.ZoomIconEvent (not served), the zoom-icon event: dragging the icon scales and rotates the current sticker.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {
    public void onActionDown(StickerView view, MotionEvent event) {
    }

    public void onActionMove(StickerView view, MotionEvent event) {
        view.zoomCurrent(event);
    }

    public void onActionUp(StickerView view, MotionEvent event) {
        view.zoomFinished();
    }
}
