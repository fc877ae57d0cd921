/*
 * Draws the ImageView's picture and then, when showBorder is on, a stroked rectangle along its
 * edge and an optional border bitmap scaled to the whole view. Each setter stores its value and
 * invalidates, so a change appears on the next draw. The width is kept in dp and converted only in
 * onDraw.
 */
package com.ralviria.foldergallery.custom.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that marks itself as selected: a coloured stroke and, when given, a border image
 * stretched over it.
 */
public class BorderImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showBorder;
    /**
     * In dp. onDraw multiplies by the display density, so 1 dp on a density of 2 draws a 2 px
     * stroke.
     */
    private float borderWidth = 1f;
    private boolean useBorderImage;
    private Bitmap borderImage;

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke style makes drawRect outline the rectangle instead of filling over the picture.
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Stroke width in dp. */
    public void setBorderWidth(float width) {
        borderWidth = width;
        invalidate();
    }

    public void setShowBorder(boolean show) {
        showBorder = show;
        invalidate();
    }

    public void setBorderImage(boolean use, Bitmap image) {
        useBorderImage = use;
        borderImage = image;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showBorder) return;
        // Inset by half the stroke because the line is centred on the rectangle's edge. A 4 px
        // stroke is drawn on a rectangle inset 2 px, so it stays fully inside the view.
        float w = borderWidth * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(w);
        canvas.drawRect(w / 2, w / 2, getWidth() - w / 2, getHeight() - w / 2, paint);
        // A recycled bitmap cannot be drawn, so it is skipped rather than passed to drawBitmap.
        if (useBorderImage && borderImage != null && !borderImage.isRecycled()) {
            canvas.drawBitmap(borderImage, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
