// Stand-in for the maker's filter library (bsoft.com.lib_filter): an overlay image (texture or noise) with its blend mode.
package bsoft.com.lib_filter.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import bsoft.com.lib_filter.filter.gpu.util.BitmapUtils;

public class OverlayItem extends FilterItem {
    private final Context context;
    private final String path;
    private final int filterType;
    private Bitmap thumbnail;

    public OverlayItem(Context context, String path, int filterType) {
        this.context = context.getApplicationContext();
        this.path = path;
        this.filterType = filterType;
    }

    @Override
    public Bitmap getBitmap() {
        if (thumbnail == null) {
            Bitmap full = getOverlayBitmap();
            thumbnail = full == null ? null : BitmapUtils.scaleBitmap(full, 120, 120);
        }
        return thumbnail;
    }

    /** The full overlay image, decoded from the app's assets; null if it can't be read. */
    public Bitmap getOverlayBitmap() {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The blend mode (a BlendFilter constant) for FilterUtils.createBlendFilter. */
    public int getFilterType() {
        return filterType;
    }
}
