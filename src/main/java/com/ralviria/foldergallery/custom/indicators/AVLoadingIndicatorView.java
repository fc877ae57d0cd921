/*
 * Spins a 270-degree white arc with round ends. Each onDraw takes the start angle from the uptime
 * clock and schedules the next frame. The animation therefore needs no animator and stops by
 * itself once the view is not shown.
 */
package com.ralviria.foldergallery.custom.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate spinner: an arc that turns by itself while the view is shown.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xffffffff);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side. The oval is inset by that amount so the thick
        // line stays inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // One turn a second.
        float start = (SystemClock.uptimeMillis() % 1000) * 0.36f;
        // The start angle comes from the clock: 250 ms into a second gives 0.36 × 250 = 90
        // degrees.
        canvas.drawArc(oval, start, 270, false, paint);
        // Redraws about every 16 ms, near 60 frames a second. When hidden, no frame is queued, and
        // the next draw restarts the loop.
        if (isShown()) postInvalidateDelayed(16);
    }
}
