/*
 * Static logging wrappers that forward to android.util.Log only while enabled is true; the
 * one-argument forms log under the shared TAG. enabled is private and nothing in the class changes
 * it, so the methods log nothing while it starts as false.
 */
package com.me.hoavt.photo.pip.util;

import android.util.Log;

public class Logger {
    private static String TAG = "PhotoPIP";
    private static boolean enabled = false;

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void debug(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void info(String message) {
        if (enabled) {
            Log.i(TAG, message);
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public static void error(String message) {
        if (enabled) {
            Log.e(TAG, message);
        }
    }
}
