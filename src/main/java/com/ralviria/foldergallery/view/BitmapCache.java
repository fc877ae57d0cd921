package com.ralviria.foldergallery.view;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps kept by key for the editor's one-step undo. Nothing is recycled, since a stored bitmap
 * may still be on screen.
 */
public class BitmapCache {
    private static final Map<String, Bitmap> bitmaps = new HashMap<>();

    public static void put(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    public static Bitmap get(String key) {
        return bitmaps.get(key);
    }
}
