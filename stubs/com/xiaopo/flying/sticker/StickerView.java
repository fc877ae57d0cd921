// Stands in for com.xiaopo.flying.sticker.StickerView (not served): a FrameLayout that draws and moves stickers over its children.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {
    /** Sticker events, each with the sticker it concerns. */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private static final int NONE = 0, DRAG = 1, ZOOM = 2, ICON = 3;
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Starts empty: the library's view sets up default delete, zoom and flip icons in its
     * constructor, while this stub shows no icons until setIcons is called.
     */
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final float iconRadius;
    private final int touchSlop;
    private boolean showControls = true, locked, constrained;
    private Sticker current;
    private BitmapStickerIcon currentIcon;
    private OnStickerOperationListener listener;
    private int mode = NONE;
    private float downX, downY, oldDistance, oldRotation;
    private long lastClickTime = Integer.MIN_VALUE;
    private PointF mid = new PointF();
    private boolean moved;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 14 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        iconPaint.setColor(0xCC333333);
    }

    /** Shows or hides the current sticker's border and icons. */
    public void setShowControls(boolean show) {
        showControls = show;
        invalidate();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /** Locked: touches pass through to the children. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Constrained: a sticker's centre stays inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public Sticker getSticker(int index) {
        return stickers.get(index);
    }

    /** Adds the sticker centred, scaled to half the view (text is only shrunk), and makes it current. */
    public void addSticker(final Sticker sticker) {
        stickers.add(sticker);
        current = sticker;
        if (getWidth() == 0) {
            post(new Runnable() {
                public void run() {
                    place(sticker);
                }
            });
        } else {
            place(sticker);
        }
        if (listener != null) listener.onStickerAdded(sticker);
    }

    private void place(Sticker s) {
        float w = getWidth(), h = getHeight();
        float scale = Math.min(w / s.width(), h / s.height()) / 2;
        if (s instanceof TextSticker) scale = Math.min(scale, 1);
        s.matrix.reset();
        s.matrix.postTranslate((w - s.width()) / 2, (h - s.height()) / 2);
        s.matrix.postScale(scale, scale, w / 2, h / 2);
        invalidate();
    }

    /** Removes all stickers. */
    public void removeAllStickers() {
        stickers.clear();
        current = null;
        invalidate();
    }

    void removeCurrent() {
        Sticker s = current;
        if (s == null) return;
        stickers.remove(s);
        current = null;
        invalidate();
        if (listener != null) listener.onStickerDeleted(s);
    }

    void flipCurrent() {
        if (current == null) return;
        current.matrix.preScale(-1, 1, current.width() / 2, current.height() / 2);
        current.flipped = !current.flipped;
        invalidate();
        if (listener != null) listener.onStickerFlipped(current);
    }

    /** Scales and rotates the current sticker about its centre as the finger moves from where it went down. */
    void zoomCurrent(MotionEvent event) {
        if (current == null) return;
        float dx = event.getX() - mid.x, dy = event.getY() - mid.y;
        current.matrix.set(downMatrix);
        if (oldDistance > 0) {
            float scale = (float) Math.hypot(dx, dy) / oldDistance;
            current.matrix.postScale(scale, scale, mid.x, mid.y);
        }
        current.matrix.postRotate((float) Math.toDegrees(Math.atan2(dy, dx)) - oldRotation, mid.x, mid.y);
        invalidate();
    }

    void zoomFinished() {
        if (current != null && listener != null) listener.onStickerZoomFinished(current);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker s : stickers) s.draw(canvas);
        if (current == null || !showControls) return;
        int[] ring = {0, 1, 3, 2, 0};
        for (int i = 0; i < 4; i++) {
            float[] a = corner(ring[i]), z = corner(ring[i + 1]);
            canvas.drawLine(a[0], a[1], z[0], z[1], borderPaint);
        }
        for (BitmapStickerIcon icon : icons) {
            float[] p = corner(icon.gravity);
            canvas.drawCircle(p[0], p[1], iconRadius, iconPaint);
            if (icon.drawable == null) continue;
            int r = (int) (iconRadius * 0.7f);
            icon.drawable.setBounds((int) p[0] - r, (int) p[1] - r, (int) p[0] + r, (int) p[1] + r);
            icon.drawable.draw(canvas);
        }
    }

    /** Corner of the current sticker on screen: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom (a flip keeps them in place). */
    private float[] corner(int gravity) {
        return current.map((gravity % 2 == 0) != current.flipped ? 0 : current.width(), gravity < 2 ? 0 : current.height());
    }

    private BitmapStickerIcon iconAt(float x, float y) {
        if (current == null || !showControls) return null;
        for (BitmapStickerIcon icon : icons) {
            float[] p = corner(icon.gravity);
            if (Math.hypot(x - p[0], y - p[1]) <= iconRadius * 1.3f) return icon;
        }
        return null;
    }

    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !locked && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && (iconAt(ev.getX(), ev.getY()) != null || stickerAt(ev.getX(), ev.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                moved = false;
                currentIcon = iconAt(downX, downY);
                if (currentIcon == null) {
                    current = stickerAt(downX, downY);
                    if (current == null) {
                        invalidate();
                        return false;
                    }
                }
                mode = currentIcon != null ? ICON : DRAG;
                mid = current.getMappedCenterPoint();
                oldDistance = (float) Math.hypot(downX - mid.x, downY - mid.y);
                oldRotation = (float) Math.toDegrees(Math.atan2(downY - mid.y, downX - mid.x));
                downMatrix.set(current.matrix);
                if (currentIcon != null && currentIcon.event != null) currentIcon.event.onActionDown(this, ev);
                else if (listener != null) listener.onStickerTouchedDown(current);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (current == null || mode == ICON) break;
                mode = ZOOM;
                oldDistance = (float) Math.hypot(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
                oldRotation = (float) Math.toDegrees(Math.atan2(ev.getY(0) - ev.getY(1), ev.getX(0) - ev.getX(1)));
                mid = new PointF((ev.getX(0) + ev.getX(1)) / 2, (ev.getY(0) + ev.getY(1)) / 2);
                downMatrix.set(current.matrix);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) break;
                if (Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) moved = true;
                if (mode == ICON) {
                    if (currentIcon.event != null) currentIcon.event.onActionMove(this, ev);
                } else if (mode == DRAG) {
                    current.matrix.set(downMatrix);
                    current.matrix.postTranslate(ev.getX() - downX, ev.getY() - downY);
                } else if (mode == ZOOM && ev.getPointerCount() > 1) {
                    float dx = ev.getX(0) - ev.getX(1), dy = ev.getY(0) - ev.getY(1);
                    float scale = oldDistance > 0 ? (float) Math.hypot(dx, dy) / oldDistance : 1;
                    current.matrix.set(downMatrix);
                    current.matrix.postScale(scale, scale, mid.x, mid.y);
                    current.matrix.postRotate((float) Math.toDegrees(Math.atan2(dy, dx)) - oldRotation, mid.x, mid.y);
                }
                keepInside(current);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM && current != null && listener != null) listener.onStickerZoomFinished(current);
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == ICON && currentIcon.event != null) {
                    currentIcon.event.onActionUp(this, ev);
                } else if (mode == DRAG && current != null && listener != null
                        && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (moved) {
                        listener.onStickerDragFinished(current);
                    } else {
                        listener.onStickerClicked(current);
                        // The library compares this gap with its own minimum click delay, which
                        // can be set on the view; this stub uses the platform double-tap timeout
                        // instead.
                        if (ev.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) listener.onStickerDoubleTapped(current);
                        lastClickTime = ev.getEventTime();
                    }
                }
                mode = NONE;
                currentIcon = null;
                invalidate();
                break;
        }
        return true;
    }

    private void keepInside(Sticker s) {
        if (!constrained) return;
        PointF p = s.getMappedCenterPoint();
        float dx = p.x < 0 ? -p.x : p.x > getWidth() ? getWidth() - p.x : 0;
        float dy = p.y < 0 ? -p.y : p.y > getHeight() ? getHeight() - p.y : 0;
        s.matrix.postTranslate(dx, dy);
    }
}
