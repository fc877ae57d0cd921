package com.me.hoavt.photo.pip.sticker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.me.hoavt.photo.pip.PIPViewParent;

/**
 * Two roles: a MaskLayout frame entry (x, y in overlay pixels, the mask shape and frame drawables,
 * the thumbnail as layer) and the base of the stickers PIPViewParent draws: a content rect
 * (bounds), a matrix from content to view, the alpha paint and, while selected, an outline with a
 * delete handle (top-left) and a rotate/scale handle (bottom-right).
 */
public class BaseSticker {
    public static final int TYPE_NONE = -1;
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_TEXT = 1;
    /**
     * radius of the two handles in view pixels
     */
    protected static final float HANDLE = 24f;

    public int x;
    public int y;
    public int maskShapeResId;
    public int maskImageResId;
    public int layer;

    protected PIPViewParent parent;
    protected int index = -1;
    protected boolean selected = false;
    protected final Matrix matrix = new Matrix();
    protected final RectF bounds = new RectF();
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BaseSticker(int x, int y, int maskShapeResId, int maskImageResId, int layer) {
        this.x = x;
        this.y = y;
        this.maskShapeResId = maskShapeResId;
        this.maskImageResId = maskImageResId;
        this.layer = layer;
    }

    protected BaseSticker(PIPViewParent parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    /**
     * TYPE_IMAGE or TYPE_TEXT for stickers; a frame entry has none.
     */
    public int getType() {
        return TYPE_NONE;
    }

    /**
     * Sets the content rect. The first time, the sticker is centred in the view, scaled so its long
     * side is a third of the view width when fitThird is set.
     */
    protected void setContentSize(float w, float h, boolean fitThird) {
        boolean first = bounds.isEmpty();
        bounds.set(0, 0, w, h);
        if (first && parent != null && parent.getViewRect() != null) {
            RectF view = parent.getViewRect();
            float scale = fitThird ? view.width() / 3f / Math.max(w, h) : 1f;
            matrix.setTranslate(view.centerX() - w / 2, view.centerY() - h / 2);
            matrix.postScale(scale, scale, view.centerX(), view.centerY());
        }
    }

    /**
     * Draws the selection decoration; subclasses draw their content first.
     */
    public void draw(Canvas canvas) {
        if (!selected) {
            return;
        }
        float[] c = corners();
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStrokeWidth(3f);
        p.setColor(Color.WHITE);
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], p);
        }
        p.setColor(Color.RED);
        canvas.drawCircle(c[0], c[1], HANDLE, p);
        p.setColor(Color.BLUE);
        canvas.drawCircle(c[4], c[5], HANDLE, p);
        p.setColor(Color.WHITE);
        float d = HANDLE / 2;
        canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, p);
        canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, p);
        canvas.drawCircle(c[4], c[5], HANDLE / 3, p);
    }

    /**
     * The four corners in view pixels: top-left, top-right, bottom-right, bottom-left.
     */
    protected float[] corners() {
        float[] c = {bounds.left, bounds.top, bounds.right, bounds.top, bounds.right, bounds.bottom,
                bounds.left, bounds.bottom};
        matrix.mapPoints(c);
        return c;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return bounds.contains(p[0], p[1]);
    }

    public boolean onDeleteHandle(float x, float y) {
        float[] c = corners();
        return Math.hypot(x - c[0], y - c[1]) <= HANDLE * 1.5f;
    }

    public boolean onScaleHandle(float x, float y) {
        float[] c = corners();
        return Math.hypot(x - c[4], y - c[5]) <= HANDLE * 1.5f;
    }

    public PointF getMappedCenter() {
        float[] p = {bounds.centerX(), bounds.centerY()};
        matrix.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    /**
     * The tool steps (nudge, rotate, zoom) act about the sticker's centre and tell the parent.
     */
    public void postTranslate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        changed();
    }

    public void postRotate(float degrees) {
        PointF c = getMappedCenter();
        matrix.postRotate(degrees, c.x, c.y);
        changed();
    }

    public void postScale(float factor) {
        PointF c = getMappedCenter();
        matrix.postScale(factor, factor, c.x, c.y);
        changed();
    }

    protected void changed() {
        if (parent != null) {
            parent.invalidate();
            parent.onStickerChanged(index);
        }
    }

    public void setOpacity(int alpha) {
        paint.setAlpha(alpha);
        if (parent != null) {
            parent.invalidate();
        }
    }

    public int getOpacity() {
        return paint.getAlpha();
    }

    /**
     * Clears the sticker state; MaskLayout calls it before dropping its frames.
     */
    public void reset() {
        matrix.reset();
        bounds.setEmpty();
        selected = false;
        index = -1;
        parent = null;
    }

    public void recycle() {
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setParent(PIPViewParent parent) {
        this.parent = parent;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setBounds(RectF bounds) {
        this.bounds.set(bounds);
    }
}
