/*
 * On a background thread the bitmap is written as a JPEG into THUG_LIFE_DIR under the public
 * pictures folder, and then a media store row is inserted for that file. The UI-thread step gets
 * the absolute path, or null when the write failed. Only a non-null path is published and passed
 * on to the listener.
 */
package com.ralviria.foldergallery.util;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import com.ralviria.foldergallery.data.ImageItem;
import com.ralviria.foldergallery.listener.StickerTransformListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves an edited picture as a JPEG in the pictures folder and the media store, makes it
 * Constants.DEFAULT_ITEM and then tells the listener. A null file name gets one from the time.
 */
public class SaveImageTask extends AsyncTask<Void, Void, String> {
    private final Activity activity;
    private final Bitmap bitmap;
    private final String fileName;
    private final StickerTransformListener listener;

    public SaveImageTask(Activity activity, Bitmap bitmap, String fileName, StickerTransformListener listener) {
        this.activity = activity;
        this.bitmap = bitmap;
        // FileOutputStream truncates an existing file, so reusing a name overwrites the earlier
        // save. The default name changes with each millisecond of the clock.
        this.fileName = fileName != null ? fileName : "IMG_" + System.currentTimeMillis() + ".jpg";
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Constants.THUG_LIFE_DIR);
        File file = new File(dir, fileName);
        // The folder is created before the stream opens, because opening a file in a missing
        // folder throws and the save would then return null.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            LogUtils.log("SaveImageTask", "save failed: " + e);
            // Returning null makes onPostExecute leave DEFAULT_ITEM alone and skip the listener.
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, fileName);
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        // The try-with-resources block has already closed the stream at this point, so length()
        // gives the full written size.
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        // DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, Constants.THUG_LIFE_TAG);
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) {
            return;
        }
        ImageItem item = new ImageItem();
        item.imagePath = path;
        // DEFAULT_ITEM is set before the listener runs, so onEditFinished can already read the new
        // item, which carries only the path.
        Constants.DEFAULT_ITEM = item;
        if (listener != null) {
            listener.onEditFinished();
        }
    }
}
