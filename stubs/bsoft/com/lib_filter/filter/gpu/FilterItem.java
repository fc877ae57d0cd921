// Stand-in for the maker's filter library (bsoft.com.lib_filter): one entry of a filter strip.
package bsoft.com.lib_filter.filter.gpu;

import android.graphics.Bitmap;

public abstract class FilterItem {
    /** The entry's thumbnail. */
    public abstract Bitmap getBitmap();
}
