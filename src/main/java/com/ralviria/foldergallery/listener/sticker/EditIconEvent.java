package com.ralviria.foldergallery.listener.sticker;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.StickerIconEvent;

/**
 * The event of a sticker's edit icon: lifting the finger on it asks the listener to open the text
 * input.
 */
public class EditIconEvent implements StickerIconEvent {
    private OnEditIconClickListener listener;

    public EditIconEvent setListener(OnEditIconClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (listener != null) {
            listener.openTextInput();
        }
    }

    public interface OnEditIconClickListener {
        void openTextInput();
    }
}
