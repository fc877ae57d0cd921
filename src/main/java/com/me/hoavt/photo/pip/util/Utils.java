/*
 * Small static helpers: one reads the screen size in pixels from the display metrics, the other
 * resets a mix of collections and graphics objects in one call.
 */
package com.me.hoavt.photo.pip.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;
import java.util.Map;

public class Utils {
    /**
     * Returns a two-element array, width at index 0 and height at index 1.
     */
    public static int[] getScreenSize(Context context) {
        return new int[]{
                context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels
        };
    }

    /**
     * Nulls are skipped and objects of any other type are ignored; lists and maps are emptied,
     * Matrix goes back to identity, Paint to its default settings, and Rect or RectF to all-zero
     * coordinates.
     */
    public static void clearAll(Object... objects) {
        for (Object object : objects) {
            if (object != null) {
                if (object instanceof List)
                    ((List) object).clear();
                else if (object instanceof Map)
                    ((Map) object).clear();
                else if (object instanceof Matrix)
                    ((Matrix) object).reset();
                else if (object instanceof Paint)
                    ((Paint) object).reset();
                else if (object instanceof Rect)
                    ((Rect) object).setEmpty();
                else if (object instanceof RectF)
                    ((RectF) object).setEmpty();
            }
        }
    }
}
