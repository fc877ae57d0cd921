// Stand-in for the maker's slideshow themes: each theme is a transition computed from two pictures.
package com.slideshow.theme.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.videomaker.photovideos.pro.R;

public enum ThemeType {
    FADE("fade", R.drawable.theme_fade),
    SLIDE_LEFT("slide_left", R.drawable.theme_slide_left),
    SLIDE_UP("slide_up", R.drawable.theme_slide_up),
    ZOOM("zoom", R.drawable.theme_zoom),
    WIPE("wipe", R.drawable.theme_wipe);

    private final String name;
    private final int thumbnail;

    ThemeType(String name, int thumbnail) {
        this.name = name;
        this.thumbnail = thumbnail;
    }

    /** The theme's key; toString gives the same. */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    /** The theme whose key (getName/toString) or constant name is given; null for none. */
    public static ThemeType from(String key) {
        for (ThemeType theme : values()) {
            if (theme.name.equals(key) || theme.name().equals(key)) {
                return theme;
            }
        }
        return null;
    }

    /**
     * Draws the transition from one picture to the next at progress 0..1 (0 shows from, 1 shows to)
     * over the whole canvas; each picture is stretched to the canvas.
     */
    public void drawFrame(Canvas out, Bitmap from, Bitmap to, float progress) {
        float p = Math.max(0f, Math.min(1f, progress));
        int w = out.getWidth(), h = out.getHeight();
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        RectF full = new RectF(0, 0, w, h);
        switch (this) {
            case SLIDE_LEFT:
                out.drawBitmap(from, null, new RectF(-p * w, 0, (1 - p) * w, h), paint);
                out.drawBitmap(to, null, new RectF((1 - p) * w, 0, (2 - p) * w, h), paint);
                break;
            case SLIDE_UP:
                out.drawBitmap(from, null, new RectF(0, -p * h, w, (1 - p) * h), paint);
                out.drawBitmap(to, null, new RectF(0, (1 - p) * h, w, (2 - p) * h), paint);
                break;
            case ZOOM:
                out.drawBitmap(from, null, full, paint);
                out.drawBitmap(to, null, new RectF(w * (1 - p) / 2, h * (1 - p) / 2, w * (1 + p) / 2, h * (1 + p) / 2), paint);
                break;
            case WIPE:
                out.drawBitmap(from, null, full, paint);
                out.save();
                out.clipRect(new Rect(0, 0, Math.round(p * w), h));
                out.drawBitmap(to, null, full, paint);
                out.restore();
                break;
            default:
                out.drawBitmap(from, null, full, paint);
                paint.setAlpha(Math.round(p * 255));
                out.drawBitmap(to, null, full, paint);
                break;
        }
    }

    /** The frame as a new bitmap of the given size. */
    public Bitmap createFrame(Bitmap from, Bitmap to, float progress, int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawFrame(new Canvas(frame), from, to, progress);
        return frame;
    }
}
