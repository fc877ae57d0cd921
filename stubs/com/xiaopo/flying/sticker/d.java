// Stands in for the delete-icon event of com.xiaopo.flying.sticker (not served): removes the current sticker.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class d implements l {
    public void onActionDown(StickerView view, MotionEvent event) {
    }

    public void onActionMove(StickerView view, MotionEvent event) {
    }

    public void onActionUp(StickerView view, MotionEvent event) {
        view.removeCurrent();
    }
}
