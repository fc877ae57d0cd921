/*
 * Static helpers used across the app: filename checks, text formatting of sizes, durations and
 * timestamps, MediaStore video listing and row deletion, screen and density sizes, SDK version
 * checks, font application and a wave-shaped Path builder. Every method is static and none keeps
 * mutable state, so calls can come in any order. getVideos and deleteMediaFile go through the
 * caller's ContentResolver. getVideoDuration obtains a MediaMetadataRetriever and hands it to
 * release on every exit.
 */
package com.ralviria.foldergallery.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.foldergallery.data.VideoItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppUtils {
    public static final int BLACK_COLOR = 0xFF000000;

    /**
     * Plain substrings, not regex patterns, matched by containsInvalidChars.
     */
    public static final String[] INVALID_FILENAME_CHARS = new String[]{".", "%", "/", "#", "^", ":", "?", ","};

    public static final String CHECK_OPEN_APP_KEY = "check_open_app";
    public static final String APP_NAME = "Sample Studio";
    public static final String FRISSON_VIEW_TAG = "FrissonView";
    /**
     * Sentinel returned by getVideoDuration when the duration cannot be read.
     */
    public static final int INVALID_VALUE = -1;

    public static final int DEFAULT_ITEM_COUNT = 50;
    public static final int DEFAULT_BACKGROUND_COLOR = 0xFF000000;

    public static final int DEFAULT_QUALITY = 90;

    public static final int MAX_ATTEMPTS = 3;

    public static final String DATE_TIME_PATTERN = "dd/MM/yyyy HH:mm:ss";
    public static final String SLIDESHOW_FOLDER_PATH = "/storage/emulated/0/SlideShow/";


    public static final String KEY_COUNT_PRO = "count_pro";


    public static final String EXTRA_PATH = "PATH";
    public static final String EXTRA_NAME_FILE = "NAME_FILE";

    public static final String EXTRA_MUSIC = "MUSIC";

    public static final String ACTION_COMPLETE_MUSIC = "Complete_music";
    public static final String ACTION_FAIL_STOP_SERVICE = "fail_stop_service";
    public static final String ACTION_FINISH_CREATE = "Finish_create";
    public static final String ACTION_DELETE_VIDEO = "delete_videl";
    public static final String ACTION_UPDATE_IMAGE = "update_image";
    public static final String ACTION_CANCEL_VIDEO = "cancel_video";
    public static final String ACTION_UPDATE_DELETE = "update_delete";
    public static final String ACTION_STOP = "stop";
    public static final String ACTION_GET_DATA = "get_data";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_FILE_PATH = "File_path";

    public static final int DEFAULT_FPS = 30;

    /**
     * Returns true as soon as any listed substring occurs; for example "clip.mp4" is rejected
     * because of the dot, while "my clip" passes since space is not listed. A null filename throws
     * NullPointerException.
     */
    public static boolean containsInvalidChars(final String filename) {
        boolean result = false;

        for (int i = 0; i < AppUtils.INVALID_FILENAME_CHARS.length; i++) {
            final String invalidChar = AppUtils.INVALID_FILENAME_CHARS[i];

            if (filename.contains(invalidChar)) {
                result = true;
                break;
            }

        }

        return result;
    }

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the fully qualified class name, so same-named classes in other packages are
        // not confused; on newer Android versions this list only contains the caller's own
        // services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the largest unit that keeps the value below 1024 and prints two decimals: 512 gives
     * "0.50 Kb" (nothing is shown in bytes), 1536 gives "1.50 Kb", 5242880 gives "5.00 Mb". Sizes
     * of 1024 Gb or more return an empty string.
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");

        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;

        if (size < sizeMb) return df.format(size / sizeKb) + " Kb";
        else if (size < sizeGb) return df.format(size / sizeMb) + " Mb";
        else if (size < sizeGb * sizeKb)
            return df.format(size / sizeGb) + " Gb";
        return "";
    }

    public static String formatTimestamp(String timestamp, String pattern) {

        // The timestamp must be epoch milliseconds as a decimal string; a non-numeric value throws
        // NumberFormatException.
        return DateFormat.format(pattern, Long.parseLong(timestamp)).toString();
    }

    /**
     * sortOrder 0 is title ascending, 1 title descending, 2 oldest added first, 3 newest added
     * first; any other value falls back to title ascending.
     */
    public static List<VideoItem> getVideos(final Context context, int sortOrder) {
        String orderBy;

        switch (sortOrder) {
            case (0):
                orderBy = MediaStore.Video.Media.TITLE;
                break;
            case (1):
                orderBy = MediaStore.Video.Media.TITLE + " DESC";
                break;
            case (2):
                orderBy = MediaStore.Video.Media.DATE_ADDED + " ASC";
                break;
            case (3):
                orderBy = MediaStore.Video.Media.DATE_ADDED + " DESC";
                break;
            default:
                orderBy = MediaStore.Video.Media.TITLE;
                break;
        }

        final List<VideoItem> storage = new ArrayList<>();
        final String[] columns = {
                MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.RESOLUTION};

        // Only rows whose file path contains the video output directory's absolute path are
        // returned, using a SQL LIKE with wildcards on both sides.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, MediaStore.Video.Media.DATA + " like ?", new String[]{"%" + com.video.editor.VideoStorage.outputDir.getAbsolutePath() + "%"}, orderBy);

        if (cursor != null) {
            // The first moveToNext positions on row one; an empty result skips the loop and an
            // empty list is returned.
            if (cursor.moveToNext()) {
                // Column indexes are resolved once before the loop and reused for every row.
                int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);

                int pathColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);

                int titleColumn = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);

                int dateColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);

                int sizeColumn = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);

                int resolutionColumn = cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);

                do {
                    LogUtils.log("size      " + sizeColumn + "___" + cursor.getString(pathColumn));
                    VideoItem videoItem = new VideoItem();

                    videoItem.duration = cursor.getLong(durationColumn);
                    videoItem.path = cursor.getString(pathColumn);
                    videoItem.name = cursor.getString(titleColumn);
                    // MediaStore stores DATE_ADDED in seconds; multiplying by 1000 gives
                    // milliseconds for VideoItem.date.
                    videoItem.date = 1000 * cursor.getLong(dateColumn);
                    videoItem.setSize(cursor.getLong(sizeColumn));
                    videoItem.setSelected(false);
                    videoItem.setResolution(cursor.getString(resolutionColumn));
                    storage.add(videoItem);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return storage;
    }


    /**
     * A drawable that is not a BitmapDrawable counts as having a bitmap; only a null drawable or a
     * BitmapDrawable without a bitmap yields false.
     */
    public static boolean hasBitmap(@NonNull ImageView imageView) {
        final Drawable drawable = imageView.getDrawable();

        boolean hasBitmap = drawable != null;

        if (hasBitmap && drawable
                instanceof BitmapDrawable) {
            hasBitmap = ((BitmapDrawable) drawable).getBitmap() != null;
        }

        return hasBitmap;
    }

    /**
     * Returns {width, height} in pixels of the default display.
     */
    public static int[] getScreenSize(final Activity activity) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int previewWidth = displaymetrics.widthPixels;
        int previewHeight = displaymetrics.heightPixels;

        return new int[]{previewWidth, previewHeight};
    }

    private static float getDensity(final Context context) {
        final Resources r = context.getResources();
        final DisplayMetrics dm = r.getDisplayMetrics();
        return dm.xdpi / 160.0F;
    }

    /**
     * Nulls and objects that are neither List nor Map are skipped silently.
     */
    public static void clearCollections(Object... objects) {
        for (Object o : objects) {
            if (o != null) {
                if (o instanceof List) {
                    ((List) o).clear();
                } else if (o instanceof Map) {
                    ((Map) o).clear();
                }
            }
        }
    }

    /**
     * Hours are shown only when non-zero and are not padded: 65000 ms gives "01:05", 3725000 ms
     * gives 3725 % 60 = 5 s, 62 % 60 = 2 min, 1 h, so "1:02:05".
     */
    public static String formatDuration(long milliseconds) {
        long seconds = (milliseconds / 1000) % 60;
        long minutes = (milliseconds / (60 * 1000)) % 60;
        long hours = milliseconds / (60 * 60 * 1000);
        String strSeconds = seconds < 10 ? "0" + seconds : "" + seconds;
        String strMinutes = minutes < 10 ? "0" + minutes : "" + minutes;
        String strHours = hours + "";
        return hours > 0 ? strHours + ":" + strMinutes + ":" + strSeconds : strMinutes + ":" + strSeconds;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * True for API 22 and above, while isLollipopMr1 is true for API 22 only.
     */
    public static boolean isSdkAtLeast22() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean isLollipopMr1() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * The result is truncated, not rounded: 10 dp at density 2.625 is 26.25 and becomes 26.
     */
    public static int dpToPx(final Context context, int dp) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * creates a wave-like Path
     *
     * @param width      width of the area for the wave path
     * @param height     total height of the area for the wave path
     * @param amplitude  amplitude of the wave
     * @param phase      index within the wave for the wave to start
     * @param wavelength wave length within the path-bounds
     * @return the wave path itself
     */
    public static Path createWavePath(float width, float height, float amplitude, float phase, float wavelength) {
        Path p = new Path();
        // Shifting the baseline up by the amplitude keeps the wave between height minus twice the
        // amplitude and the original height, so it stays inside the area.
        height = height - amplitude;
        // The path runs from the top-left corner down to the wave, along it, then back to the
        // top-right corner, so the filled region is the area above the wave.
        p.moveTo(0, 0);
        p.lineTo(0, height);

        // Samples every 10 px; the last sample can be up to 9 px past width so the wave reaches
        // the right edge.
        for (int index = 0; index < width + 10; index = index + 10) {
            // Each x step is taken as degrees and stretched by wavelength; with wavelength 1 and
            // phase 0, index 80 gives 90 degrees, sin = 1, and y equals the original height.
            final double radians = (index + 10) * Math.PI / 180 / wavelength + phase;

            float y = (float) Math.sin(radians) * amplitude + height;
            p.lineTo(index, y);
        }
        p.lineTo(width, 0);
        p.close();
        return p;
    }

    /**
     * Returns the duration in milliseconds; any failure, including a file without duration
     * metadata (Integer.valueOf on null throws), returns INVALID_VALUE.
     */
    public static int getVideoDuration(final String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception ex) {
            ex.printStackTrace();
            release(retriever);
            return AppUtils.INVALID_VALUE;
        } finally {
            // Runs on both the success and failure paths, so the retriever is released however the
            // method exits.
            release(retriever);
        }
    }

    /** release() declares IOException on newer SDKs; a failed release leaves nothing to do. */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * Each of these font helpers loads the typeface from assets again on every call.
     */
    public static void applyRobotoMedium(final Activity activity, final TextView textView) {
        Typeface medium = Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOTO-MEDIUM.TTF");

        textView.setTypeface(medium);
    }

    /**
     * A missing id yields null, which matches neither branch, and views that are not text views
     * are left unchanged.
     */
    public static void applyRobotoMediumById(final Activity activity, final int id) {
        View view = activity.findViewById(id);

        Typeface medium = Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOTO-MEDIUM.TTF");

        if (view instanceof TextView) {
            ((TextView) activity.findViewById(id)).setTypeface(medium);
        } else if (view instanceof Button) {
            ((Button) activity.findViewById(id)).setTypeface(medium);
        }

    }

    public static void applyRobotoMediumToView(final Activity activity, final View view) {
        Typeface medium = Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOTO-MEDIUM.TTF");

        if (view instanceof TextView) {
            ((TextView) view).setTypeface(medium);
        } else if (view instanceof Button) {
            ((Button) view).setTypeface(medium);
        } else if (view instanceof EditText) {
            ((EditText) view).setTypeface(medium);
        }

    }

    public static void deleteMediaFile(final Context context, final String path) {
        // Deletes every external Files row whose DATA column equals the path exactly; the logged
        // value is the number of rows removed.
        int result = context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.Images.ImageColumns.DATA + "=?", new String[]{path});
        Log.e("bbb", "result___" + result);
    }



}
