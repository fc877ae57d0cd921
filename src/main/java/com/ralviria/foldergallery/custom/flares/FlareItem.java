package com.ralviria.foldergallery.custom.flares;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * One flare image from the app's assets, decoded on first use.
 */
public class FlareItem {
    private final Context context;
    private final String path;
    private Bitmap bitmap;

    public FlareItem(Context context, String path) {
        this.context = context.getApplicationContext();
        this.path = path;
    }

    /** The decoded image, or null if the asset can't be read. */
    public Bitmap getBitmap() {
        if (bitmap == null) {
            try (InputStream in = context.getAssets().open(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }
        return bitmap;
    }
}
