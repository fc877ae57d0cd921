package com.ralviria.foldergallery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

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
}
