// Stands in for org.adw.library.widgets.discreteseekbar.DiscreteSeekBar (not served): a horizontal slider of whole values.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws only a grey track, a coloured filled part and a round thumb, and turns touches into whole
 * values clamped to min..max; unlike the library's slider, it shows no floating bubble with the
 * value while the thumb is dragged.
 */
public class DiscreteSeekBar extends View {
    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private int min = 0, max = 100, value = 0;
    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    /**
     * The attributes are only passed to View here, so the library's own XML attributes for min,
     * max and value are ignored, and the slider always starts at 0, 100 and 0.
     */
    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 8 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(thumbRadius / 3);
    }

    public void setMin(int min) {
        this.min = min;
        if (max < min) max = min;
        update(value, false);
    }

    public void setMax(int max) {
        this.max = max;
        if (min > max) min = max;
        update(value, false);
    }

    public void setProgress(int progress) {
        update(progress, false);
    }

    public int getProgress() {
        return value;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    private void update(int progress, boolean fromUser) {
        int v = Math.max(min, Math.min(max, progress));
        if (v == value) return;
        value = v;
        invalidate();
        if (listener != null) listener.onProgressChanged(this, v, fromUser);
    }

    private float thumbX() {
        float span = getWidth() - 2 * thumbRadius;
        return thumbRadius + (max == min ? 0 : span * (value - min) / (max - min));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) Math.max(getSuggestedMinimumHeight(), thumbRadius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, x = thumbX();
        paint.setColor(0xFFBDBDBD);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(isEnabled() ? 0xFFFF4081 : 0xFF9E9E9E);
        canvas.drawLine(thumbRadius, y, x, y, paint);
        canvas.drawCircle(x, y, isPressed() ? thumbRadius * 1.3f : thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() <= 2 * thumbRadius) return false;
        float fraction = (event.getX() - thumbRadius) / (getWidth() - 2 * thumbRadius);
        int touched = min + Math.round(Math.max(0, Math.min(1, fraction)) * (max - min));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                setPressed(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                update(touched, true);
                break;
            case MotionEvent.ACTION_MOVE:
                update(touched, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) update(touched, true);
                setPressed(false);
                if (listener != null) listener.onStopTrackingTouch(this);
                break;
        }
        return true;
    }
}
