package com.me.hoavt.photo.pip.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.me.hoavt.photo.pip.PIPViewParent;
import com.me.hoavt.photo.pip.model.StickerPosition;

import java.util.ArrayList;

/**
 * The stickers of a PIPViewParent in drawing order, with the selected index and the touch
 * gestures: drag a sticker, pinch or use its bottom-right handle to scale and rotate it, tap its
 * top-left handle to delete it.
 */
public class StickerList extends ArrayList<BaseSticker> {
    private static final int IDLE = 0;
    private static final int DRAG = 1;
    private static final int TURN = 2;

    private final PIPViewParent parent;
    private int selectedIndex = -1;
    private int mode = IDLE;
    private boolean moved = false;
    /**
     * touch record: the down point and the index of the sticker being moved (-1: none)
     */
    private final StickerPosition touch = new StickerPosition(0, 0, -1, -1, -1);
    private final Matrix saved = new Matrix();
    private PointF pivot = new PointF();
    private float startDistance, startAngle;
    private boolean pinch;

    public StickerList(PIPViewParent parent) {
        this.parent = parent;
    }

    public void drawAll(Canvas canvas) {
        for (BaseSticker sticker : this) {
            sticker.draw(canvas);
        }
    }

    /**
     * Returns true when a sticker took the event. PIPViewParent deselects every sticker before
     * each event, so the selected one is marked again here.
     */
    public boolean handleTouch(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        BaseSticker selected = selectedIndex >= 0 && selectedIndex < size() ? get(selectedIndex) : null;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touch.reset();
                mode = IDLE;
                moved = false;
                if (selected != null && selected.onDeleteHandle(x, y)) {
                    // removes the sticker, so nothing more is done with this event
                    parent.onStickerDeleted(selectedIndex);
                    return true;
                }
                if (selected != null && selected.onScaleHandle(x, y)) {
                    begin(selectedIndex, x, y, TURN, false);
                    startTurn(x - pivot.x, y - pivot.y);
                    return reselect();
                }
                for (int i = size() - 1; i >= 0; i--) {
                    if (get(i).contains(x, y)) {
                        setSelectedIndex(i);
                        begin(i, x, y, DRAG, false);
                        parent.onStickerSelected(i);
                        return reselect();
                    }
                }
                selectedIndex = -1;
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (touch.index < 0 || event.getPointerCount() < 2) {
                    return false;
                }
                begin(touch.index, x, y, TURN, true);
                startTurn(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                return reselect();
            case MotionEvent.ACTION_MOVE:
                if (touch.index < 0 || touch.index >= size()) {
                    return false;
                }
                Matrix matrix = get(touch.index).getMatrix();
                if (mode == DRAG) {
                    matrix.set(saved);
                    matrix.postTranslate(x - touch.posX, y - touch.posY);
                } else if (mode == TURN && (!pinch || event.getPointerCount() >= 2)) {
                    float dx = pinch ? event.getX(0) - event.getX(1) : x - pivot.x;
                    float dy = pinch ? event.getY(0) - event.getY(1) : y - pivot.y;
                    float distance = (float) Math.hypot(dx, dy);
                    matrix.set(saved);
                    if (startDistance > 10f && distance > 10f) {
                        matrix.postScale(distance / startDistance, distance / startDistance, pivot.x, pivot.y);
                    }
                    matrix.postRotate(angle(dx, dy) - startAngle, pivot.x, pivot.y);
                }
                moved = true;
                parent.invalidate();
                return reselect();
            case MotionEvent.ACTION_POINTER_UP:
                // the gesture stays with the sticker but moves nothing until the last finger is up
                mode = IDLE;
                return touch.index >= 0 && reselect();
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int index = touch.index;
                touch.reset();
                mode = IDLE;
                if (index < 0) {
                    return false;
                }
                if (moved) {
                    parent.onStickerChanged(index);
                }
                return reselect();
        }
        return false;
    }

    private void begin(int index, float x, float y, int mode, boolean pinch) {
        touch.index = index;
        touch.posX = x;
        touch.posY = y;
        this.mode = mode;
        this.pinch = pinch;
        saved.set(get(index).getMatrix());
        pivot = get(index).getMappedCenter();
    }

    private void startTurn(float dx, float dy) {
        startDistance = (float) Math.hypot(dx, dy);
        startAngle = angle(dx, dy);
    }

    private static float angle(float dx, float dy) {
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    private boolean reselect() {
        if (selectedIndex >= 0 && selectedIndex < size()) {
            get(selectedIndex).setSelected(true);
        }
        return true;
    }

    /**
     * Selects the topmost sticker under the first pointer and returns its type, or -1.
     */
    public int hitTest(MotionEvent event) {
        for (int i = size() - 1; i >= 0; i--) {
            if (get(i).contains(event.getX(0), event.getY(0))) {
                setSelectedIndex(i);
                return get(i).getType();
            }
        }
        return -1;
    }

    /**
     * Renumbers the stickers after an add or a delete and redraws.
     */
    public void refresh() {
        for (int i = 0; i < size(); i++) {
            get(i).setIndex(i);
        }
        parent.invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        for (int i = 0; i < size(); i++) {
            get(i).setSelected(i == selectedIndex);
        }
    }
}
