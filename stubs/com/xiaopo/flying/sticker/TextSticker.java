// Stands in for com.xiaopo.flying.sticker.TextSticker (not served, extended by its maker), the text sticker: multi-line text in a padded box.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Opacity (setOpacity(int), getAlpha()) is the alpha of coloured text; the background alpha
 * (setBackgroundAlpha(int)) is the alpha of text filled with a background pattern (a shader). The box
 * is the laid-out text plus half the text size as padding on each side; resizeText() lays it out again
 * and keeps the centre in place.
 */
public class TextSticker extends Sticker {
    private final Context context;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int size;
    private int backgroundAlpha = 255;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float spacingAdd = 0, spacingMult = 1;
    private StaticLayout layout;
    private float boxWidth, boxHeight, padding;

    public TextSticker(Context context) {
        this.context = context;
        paint.setColor(Color.WHITE);
        setTextSize(30);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        resizeText();
    }

    /** Text size in sp (the size slider's units). */
    public void setTextSize(int size) {
        this.size = size;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics()));
        resizeText();
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public int getTextSize() {
        return size;
    }

    public void setBackgroundAlpha(int backgroundAlpha) {
        this.backgroundAlpha = backgroundAlpha;
    }

    /** Line spacing: extra pixels and multiplier. */
    public void setLineSpacing(float add, float mult) {
        spacingAdd = add;
        spacingMult = mult;
    }

    public TextPaint getTextPaint() {
        return paint;
    }

    public float getLineSpacingExtra() {
        return spacingAdd;
    }

    public void setOpacity(int opacity) {
        setAlpha(opacity);
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        paint.setShader(null);
        paint.setColor(color);
    }

    /** Fills the text with a pattern (null: back to the colour). */
    public void setShader(Shader shader) {
        paint.setShader(shader);
    }

    public float getHeight() {
        return boxHeight;
    }

    public void resizeText() {
        PointF before = layout == null ? null : getMappedCenterPoint();
        float w = 0;
        for (String line : text.split("\n", -1)) w = Math.max(w, paint.measureText(line));
        layout = new StaticLayout(text, paint, (int) Math.ceil(w) + 1, alignment, spacingMult, spacingAdd, false);
        padding = paint.getTextSize() / 2;
        boxWidth = layout.getWidth() + 2 * padding;
        boxHeight = layout.getHeight() + 2 * padding;
        if (before != null) {
            PointF after = getMappedCenterPoint();
            matrix.postTranslate(before.x - after.x, before.y - after.y);
        }
    }

    @Override
    float width() {
        return boxWidth;
    }

    @Override
    float height() {
        return boxHeight;
    }

    @Override
    void paint(Canvas canvas) {
        paint.setAlpha(paint.getShader() != null ? backgroundAlpha : alpha);
        canvas.translate(padding, padding);
        layout.draw(canvas);
    }
}
