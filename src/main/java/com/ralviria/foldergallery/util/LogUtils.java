/*
 * Every call ends in Log.d or Log.i, under the fixed "SlideShow" tag unless a tag is passed in.
 * Messages go through String.valueOf, so a null message logs as "null" and does not throw.
 */
package com.ralviria.foldergallery.util;

import android.util.Log;

import com.ralviria.foldergallery.BuildConfig;

/**
 * Log wrappers that write only in debug builds.
 */
public class LogUtils {
    private static final String TAG = "SlideShow";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void print(String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
