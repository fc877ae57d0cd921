// Stand-in for the maker's filter library (bsoft.com.lib_filter): sampled decoding and fitting of photos.
package bsoft.com.lib_filter.filter.gpu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapHelper {
    /** Decodes the file with the largest power-of-two sampling that keeps it at least w x h, then fits it inside w x h; null if unreadable. */
    public static Bitmap loadBitmap(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int sample = 1;
        while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || (bitmap.getWidth() <= w && bitmap.getHeight() <= h)) return bitmap;
        return scaleBitmap(bitmap, w, h);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        return BitmapUtils.scaleBitmap(bitmap, w, h);
    }
}
