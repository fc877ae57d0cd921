package com.me.hoavt.photo.pip.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Image helpers shared with the photo editor.
 */
public class ImageUtils {

    /**
     * Turns a bitmap decoded from path upright by the file's EXIF orientation (the rule of
     * BitmapLoader). The source is recycled when a turned copy is returned; null stays null.
     */
    public static Bitmap correctOrientation(String path, Bitmap bitmap) {
        if (!BitmapUtils.isValid(bitmap)) {
            return bitmap;
        }
        float rotation = BitmapLoader.readExifRotation(path);
        if (rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
