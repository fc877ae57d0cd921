/*
 * Draws user text as a sticker. Each setter that changes the text's shape (text, size, typeface,
 * padding, alignment) stores its value and calls relayout. relayout measures the widest line,
 * builds a StaticLayout of that width and passes the padded size to setContentSize. draw applies
 * the sticker's matrix, offsets by PAD and paints the layout before the base drawing. Colour and
 * pattern only change the fill of the shared TextPaint, so they need no relayout.
 */
package com.me.hoavt.photo.pip.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.me.hoavt.photo.pip.PIPViewParent;
import com.me.hoavt.photo.pip.PipUtils;

/**
 * A multi-line text sticker, laid out with a StaticLayout from the current paint, text, alignment
 * and line spacing. Its content rect is the layout plus PAD on every side.
 */
public class TextSticker extends BaseSticker {
    private static final int PAD = 16;
    private final TextPaint textPaint;
    private String text;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private int size;
    private int padding = 0;
    private StaticLayout layout;

    public TextSticker(PIPViewParent parent, int index) {
        super(parent, index);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // The inherited paint field points at this same TextPaint, so base-class code works on the
        // object that measures and draws the text.
        paint = textPaint;
        textPaint.setColor(Color.WHITE);
        // Size is set before text so the first real relayout, from setText, measures at the right
        // size; this call's own relayout returns early because text is still null.
        setTextSize(PipUtils.TextSticker.getSize(getContext()));
        setText(PipUtils.TextSticker.DEFAULT_TEXT);
    }

    private Context getContext() {
        return parent == null ? null : parent.getContext();
    }

    private void relayout() {
        // Null text keeps the previous layout and content size untouched.
        if (text == null) {
            return;
        }
        // Width starts at 1 so empty text, or text of only line breaks, still gives StaticLayout a
        // positive width; otherwise it is the ceiling of the widest line split on line breaks.
        int width = 1;
        for (String line : text.split("\n")) {
            width = Math.max(width, (int) Math.ceil(textPaint.measureText(line)));
        }
        // 80 % of the padding slider goes into the spacing between lines
        layout = new StaticLayout(text, textPaint, width, alignment, 1f, padding * 0.8f, false);
        // Content is the layout plus PAD on each side, e.g. a 100x40 layout gives 132x72.
        setContentSize(width + 2 * PAD, layout.getHeight() + 2 * PAD, false);
    }

    @Override
    public int getType() {
        return TYPE_TEXT;
    }

    @Override
    public void draw(Canvas canvas) {
        if (layout != null) {
            canvas.save();
            canvas.concat(matrix);
            // Shifts by PAD to match the margin added to the content size in relayout.
            canvas.translate(PAD, PAD);
            layout.draw(canvas);
            canvas.restore();
        }
        // The base drawing comes after the text, so it appears over it.
        super.draw(canvas);
    }

    public TextPaint getPaint() {
        return textPaint;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        relayout();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        relayout();
    }

    /**
     * size in the Adjust slider's units (sp, 12..50)
     */
    public void setTextSize(int size) {
        this.size = size;
        // The slider value is kept apart from the paint, which holds the converted pixel size;
        // getTextSize returns slider units.
        textPaint.setTextSize(PipUtils.TextSticker.toPx(getContext(), size));
        relayout();
    }

    public int getTextSize() {
        return size;
    }

    /**
     * padding slider value (0..80)
     */
    public void setPadding(int padding) {
        this.padding = padding;
        relayout();
    }

    public int getPadding() {
        return padding;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        relayout();
    }

    /**
     * A plain colour drops the pattern and keeps the opacity.
     */
    public void setColor(int color) {
        // setColor also replaces the alpha, so the current opacity is saved first and put back
        // after; the shader is cleared because a shader, when set, takes over from the colour.
        int alpha = textPaint.getAlpha();
        textPaint.setShader(null);
        textPaint.setColor(color);
        textPaint.setAlpha(alpha);
    }

    /**
     * Fills the letters with the tiled pattern.
     */
    public void setPattern(Bitmap pattern) {
        // Glyph metrics do not change, so the layout is reused as it is.
        textPaint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }
}
