/*
 * Draws a list of flare images, each stretched to the full view, with one shared paint whose alpha
 * sets the opacity of the whole group. drawFlares serves both onDraw and getFlareBitmap, so the
 * exported layer matches the screen at the view's current size. Size changes are passed on to an
 * optional listener.
 */
package com.ralviria.foldergallery.custom.flares;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Draws the chosen flare group stretched over the view at the group's opacity.
 */
public class FlareView extends View {
    /**
     * FILTER_BITMAP smooths the images as they are scaled to the view. The paint's alpha applies
     * to every flare of the group.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private FlareSizeListener sizeListener;
    private List<FlareItem> flares;

    public interface FlareSizeListener {
        void onFlareSizeChanged(int newW, int newH, int oldW, int oldH);
    }

    public FlareView(Context context) {
        super(context);
    }

    public FlareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSizeChangedListener(FlareSizeListener listener) {
        sizeListener = listener;
    }

    public void setFlareGroup(List<FlareItem> flares) {
        this.flares = flares;
        invalidate();
    }

    /** Opacity of the whole group, 0..100. */
    public void setGroupAlpha(int alpha) {
        // Clamps to 0..100, then maps to 0..255 with integer maths: 50 gives 127, 100 gives 255,
        // and -5 gives 0.
        paint.setAlpha(Math.max(0, Math.min(100, alpha)) * 255 / 100);
        invalidate();
    }

    /** The flare layer at the view's size, or null when no group is set or the view has no size. */
    public Bitmap getFlareBitmap() {
        // Bitmap.createBitmap throws for a zero width or height, so a view not yet laid out
        // returns null.
        if (flares == null || getWidth() <= 0 || getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawFlares(new Canvas(bitmap));
        return bitmap;
    }

    private void drawFlares(Canvas canvas) {
        if (flares == null) return;
        Rect dst = new Rect(0, 0, getWidth(), getHeight());
        // Flares are drawn in list order, later ones on top. An image that fails to decode is
        // skipped.
        for (FlareItem flare : flares) {
            Bitmap bitmap = flare.getBitmap();
            if (bitmap != null) canvas.drawBitmap(bitmap, null, dst, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawFlares(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Receives the new and old sizes after a layout change, so a listener can rescale anything
        // tied to the flare layer.
        if (sizeListener != null) sizeListener.onFlareSizeChanged(w, h, oldw, oldh);
    }
}
