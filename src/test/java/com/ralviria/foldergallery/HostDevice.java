package com.ralviria.foldergallery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

/** The host's part of a device that the app runs on under Robolectric: its storage and the user's grants. */
public final class HostDevice {
    public static final File STORAGE = new File("/storage/emulated/0");

    private HostDevice() {
    }

    /**
     * External storage at /storage/emulated/0 (the path the code names), mounted, its media store (authority
     * "media", stubs' MediaProvider), and both storage permissions granted.
     */
    public static void prepare(Application app, boolean grantStorage) {
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        if (grantStorage) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /** Writes a photo of one solid colour (JPEG, or PNG for a .png name) into the folder and gives its path. */
    public static String photo(File folder, String name, int color, int width, int height) throws IOException {
        folder.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    /** Writes a solid-colour JPEG whose EXIF orientation tag says how to turn it, and gives its path. */
    public static String photo(File folder, String name, int color, int width, int height, int orientation)
            throws IOException {
        String path = photo(folder, name, color, width, height);
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return path;
    }

    /** Collects into the list the app's local broadcasts of these actions. */
    public static void listen(Context context, final List<Intent> into, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                into.add(intent);
            }
        }, filter);
    }

    /** Runs the main looper until the condition holds (work on other threads included), at most five minutes. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 300000;
        while (!done.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Deletes a file or a folder with all it holds. */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
