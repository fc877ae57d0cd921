package com.ralviria.foldergallery.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.data.ImageItem;
import com.ralviria.foldergallery.util.AppUtils;
import com.slideshow.theme.model.ThemeType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the preview's frames for the theme named by "selected_theme": per photo, the photo fitted
 * into videoWidth x videoHeight, then (but after the last) the theme's transition to the next one.
 * Their files go to the cache and their paths, in playing order, to MyApplication.videoImages.
 */
public class ImageCreatorService extends IntentService {
    /** Frames of each transition between two photos, at AppUtils.DEFAULT_FPS. */
    public static final int TRANSITION_FRAMES = 15;

    /** Starts queued behind the job in progress; any makes it stop. */
    private static final AtomicInteger pending = new AtomicInteger();
    /** The theme the listed frames were made with. */
    private static ThemeType listTheme;
    /** The paths of the photos the listed frames were made from, in order. */
    private static final ArrayList<String> listPhotos = new ArrayList<>();

    public ImageCreatorService() {
        super("ImageCreatorService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        pending.incrementAndGet();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        pending.decrementAndGet();
        MyApplication app = MyApplication.getInstance();
        ThemeType theme = ThemeType.from(intent == null ? null : intent.getStringExtra("selected_theme"));
        if (theme == null) {
            theme = app.selectedTheme;
        }
        ArrayList<ImageItem> photos = new ArrayList<>(app.getSelectedImages());
        int width = MyApplication.videoWidth, height = MyApplication.videoHeight;
        File dir = new File(getCacheDir(), "frames");
        dir.mkdirs();

        // Whole photo blocks already listed are kept, unless made with another theme or stale. A block
        // shows its photo and the next one: it is kept while both are the photos it was made from.
        int start, same = 0;
        synchronized (app.videoImages) {
            while (same < Math.min(photos.size(), listPhotos.size())
                    && TextUtils.equals(photos.get(same).imagePath, listPhotos.get(same))) {
                same++;
            }
            start = theme == listTheme ? Math.min(app.videoImages.size() / (TRANSITION_FRAMES + 1),
                    Math.max(0, same - 1)) : 0;
            if (MyApplication.dataChanged) {
                start = Math.min(start, app.minPosition);
                MyApplication.dataChanged = false;
                app.minPosition = Integer.MAX_VALUE;
            }
            start = Math.min(start, photos.size());
            app.videoImages.subList(start * (TRANSITION_FRAMES + 1), app.videoImages.size()).clear();
            listTheme = theme;
            listPhotos.clear();
            for (ImageItem photo : photos) {
                listPhotos.add(photo.imagePath);
            }
        }

        Bitmap from = start < photos.size() ? fit(photos.get(start).imagePath, width, height) : null;
        try {
            for (int i = start; i < photos.size() && pending.get() == 0; i++) {
                add(app, save(from, new File(dir, theme.getName() + "_" + i + "_0.jpg")));
                if (i + 1 == photos.size()) {
                    break;
                }
                Bitmap to = fit(photos.get(i + 1).imagePath, width, height);
                for (int k = 0; k < TRANSITION_FRAMES && pending.get() == 0; k++) {
                    Bitmap frame = theme.createFrame(from, to, transition(k), width, height);
                    add(app, save(frame, new File(dir, theme.getName() + "_" + i + "_" + (k + 1) + ".jpg")));
                    frame.recycle();
                }
                from.recycle();
                from = to;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Progress of transition frame k (of TRANSITION_FRAMES), both photos excluded. */
    public static float transition(int k) {
        return (k + 1f) / (TRANSITION_FRAMES + 1);
    }

    /** The photo scaled to fit into width x height, centred on black. */
    public static Bitmap fit(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        Bitmap fitted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fitted);
        canvas.drawColor(Color.BLACK);
        if (photo != null) {
            float scale = Math.min((float) width / photo.getWidth(), (float) height / photo.getHeight());
            float w = photo.getWidth() * scale, h = photo.getHeight() * scale;
            canvas.drawBitmap(photo, null, new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2,
                    (height + h) / 2), new Paint(Paint.FILTER_BITMAP_FLAG));
            photo.recycle();
        }
        return fitted;
    }

    private static String save(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, AppUtils.DEFAULT_QUALITY, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    private static void add(MyApplication app, String path) {
        synchronized (app.videoImages) {
            app.videoImages.add(path);
        }
    }
}
