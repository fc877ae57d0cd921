package com.me.hoavt.photo.pip.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Bitmap helpers of PIPView. Every result is a new bitmap; the sources are left alone.
 */
public class BitmapUtils {

    /**
     * Safe on null and on an already recycled bitmap; always returns null so callers can write
     * x = recycle(x).
     */
    public static Bitmap recycle(Bitmap bitmap) {
        if (isValid(bitmap)) {
            bitmap.recycle();
        }
        return null;
    }

    public static void recycleAll(Bitmap... bitmaps) {
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                recycle(bitmap);
            }
        }
    }

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * A mutable ARGB_8888 copy, or null for an invalid bitmap.
     */
    public static Bitmap copy(Bitmap bitmap) {
        return isValid(bitmap) ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : null;
    }

    /**
     * A distinct copy whose long side is size, aspect ratio kept (the rule of
     * BitmapLoader.computeScaledSize), or null for an invalid bitmap.
     */
    public static Bitmap scale(Bitmap src, int size) {
        if (!isValid(src)) {
            return null;
        }
        float ratio = ((float) src.getWidth()) / src.getHeight();
        int width = ratio > 1f ? size : (int) (size * ratio);
        int height = ratio > 1f ? (int) (size / ratio) : size;
        Bitmap scaled = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        new Canvas(scaled).drawBitmap(src, null, new Rect(0, 0, scaled.getWidth(), scaled.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }

    /**
     * A blurred copy at a quarter of the size (the caller stretches it back): three box-blur
     * passes each way with a quarter of the radius, about a gaussian of the radius at full size.
     * Returns null for an invalid bitmap.
     */
    public static Bitmap blur(Bitmap src, int radius) {
        if (!isValid(src)) {
            return null;
        }
        Bitmap out = scale(src, Math.max(1, Math.max(src.getWidth(), src.getHeight()) / 4));
        int w = out.getWidth(), h = out.getHeight(), r = Math.max(1, radius / 4);
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, w, h, r, true);
            boxBlur(pixels, w, h, r, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each channel over the 2r+1 neighbours along rows (or columns) inside the image.
     */
    private static void boxBlur(int[] pixels, int w, int h, int r, boolean rows) {
        int length = rows ? w : h, lines = rows ? h : w, step = rows ? 1 : w;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = rows ? l * w : l;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            for (int i = 0; i < length; i++) {
                int from = Math.max(0, i - r), to = Math.min(length - 1, i + r), n = to - from + 1;
                int a = 0, red = 0, green = 0, blue = 0;
                for (int k = from; k <= to; k++) {
                    int c = line[k];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                }
                pixels[start + i * step] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
            }
        }
    }
}
