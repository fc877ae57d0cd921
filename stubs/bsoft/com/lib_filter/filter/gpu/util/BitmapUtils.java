// Stand-in for the maker's filter library (bsoft.com.lib_filter): bitmap scaling.
package bsoft.com.lib_filter.filter.gpu.util;

import android.graphics.Bitmap;

public class BitmapUtils {
    /** A new copy of bitmap scaled to fit inside w x h with its aspect kept; the input is left alone. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        int nw = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int nh = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap out = Bitmap.createScaledBitmap(bitmap, nw, nh, true);
        return out == bitmap ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : out;
    }
}
