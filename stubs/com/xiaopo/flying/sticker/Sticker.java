// Stands in for com.xiaopo.flying.sticker.Sticker (not served), the sticker base class: an item placed by its matrix, with an alpha.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

public abstract class Sticker {
    final Matrix matrix = new Matrix();
    int alpha = 255;
    boolean flipped;

    abstract float width();

    abstract float height();

    /** Draws the content in its own coordinates (0,0)-(width,height). */
    abstract void paint(Canvas canvas);

    public Matrix getMatrix() {
        return matrix;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /** The centre mapped by the matrix. */
    public PointF getMappedCenterPoint() {
        float[] p = map(width() / 2, height() / 2);
        return new PointF(p[0], p[1]);
    }

    float[] map(float x, float y) {
        float[] p = {x, y};
        matrix.mapPoints(p);
        return p;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        float[] p = {x, y};
        if (!matrix.invert(inverse)) return false;
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= width() && p[1] <= height();
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        paint(canvas);
        canvas.restore();
    }
}
