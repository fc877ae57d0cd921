// Stand-in for the maker's filter library (bsoft.com.lib_filter): builds blend filters and applies them off the UI thread.
package bsoft.com.lib_filter.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import bsoft.com.lib_filter.filter.gpu.blend.BlendFilter;
import bsoft.com.lib_filter.filter.listener.FilterResultListener;

public class FilterUtils {
    public static BlendFilter createBlendFilter(Context context, int type, Bitmap overlay) {
        return new BlendFilter(type, overlay);
    }

    /** Filters a new bitmap of src's size on a worker thread and hands it to the listener on the UI thread. */
    public static void applyFilter(final Bitmap src, final BlendFilter filter, final FilterResultListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = filter.apply(src);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFilterResult(result);
                    }
                });
            }
        }).start();
    }
}
