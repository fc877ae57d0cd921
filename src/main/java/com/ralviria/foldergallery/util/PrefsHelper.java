/*
 * Static wrappers over one private SharedPreferences file named by PREF_NAME; each reads one key
 * with a fixed default or writes one value. Writes use apply, which updates memory at once and
 * saves to disk in the background, so a read right after a put already sees the new value.
 */
package com.ralviria.foldergallery.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    /**
     * Every helper reads and writes this file name, so changing it leaves values stored under the
     * old name unreachable.
     */
    public static final String PREF_NAME = "com.secret.d\u1ec9ay.DEF_NAME_PREF";
    public static final int DEFAULT_INT = 0;
    public static final long DEFAULT_LONG = 0;
    public static final long DEFAULT_LONG_ALT = 0;

    public static final boolean DEFAULT_BOOLEAN = false;

    /**
     * Reading a key that was stored with a different type throws ClassCastException from
     * SharedPreferences.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Returns null when the key is absent.
        return getPrefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // Returns 0 when the key is absent, so a stored 0 and a missing key look the same.
        return getPrefs(context).getInt(key, DEFAULT_INT);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }


    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getPrefs(context).getLong(key, DEFAULT_LONG);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, DEFAULT_BOOLEAN);
    }

    /**
     * Writes exactly as putBoolean does.
     */
    public static void putBooleanValue(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Unlike getBoolean, a missing key reads as true, so the two must not be mixed for the same
     * key.
     */
    public static boolean getBooleanOrTrue(Context context, String key) {
        return getPrefs(context).getBoolean(key, true);
    }

    public static void putFloat(Context context, String key, float value) {
        getPrefs(context).edit().putFloat(key, value).apply();
    }

    public static float getFloat(Context context, String key) {
        // Returns 0f when the key is absent.
        return getPrefs(context).getFloat(key, 0);
    }
}
