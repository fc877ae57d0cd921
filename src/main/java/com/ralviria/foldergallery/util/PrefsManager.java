package com.ralviria.foldergallery.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralviria.foldergallery.MyApplication;

/**
 * Typed access to PrefsHelper's preferences file: get(key, type, default) and put(key, value) for
 * Integer, Long, Float, Boolean and String values.
 */
public class PrefsManager {
    private static PrefsManager instance;
    private final Context context;

    public PrefsManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** MyApplication sets it up on create; before that it is made from the application. */
    public static synchronized PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager(MyApplication.getInstance());
        }
        return instance;
    }

    public static synchronized void init(Context context) {
        instance = new PrefsManager(context);
    }

    /** A key never written gives the default. */
    public <T> T get(String key, Class<T> type, T defaultValue) {
        SharedPreferences prefs = PrefsHelper.getPrefs(context);
        if (!prefs.contains(key)) {
            return defaultValue;
        }
        Object value;
        if (type == Integer.class) {
            value = prefs.getInt(key, 0);
        } else if (type == Long.class) {
            value = prefs.getLong(key, 0);
        } else if (type == Float.class) {
            value = prefs.getFloat(key, 0);
        } else if (type == Boolean.class) {
            value = prefs.getBoolean(key, false);
        } else {
            value = prefs.getString(key, null);
        }
        return type.cast(value);
    }

    /** Defaults: 0 for numbers, false for Boolean, null for String. */
    public <T> T get(String key, Class<T> type) {
        Object defaultValue = type == Integer.class ? (Object) 0 : type == Long.class ? (Object) 0L
                : type == Float.class ? (Object) 0f : type == Boolean.class ? (Object) false : null;
        return get(key, type, type.cast(defaultValue));
    }

    public void put(String key, Object value) {
        if (value instanceof Integer) {
            PrefsHelper.putInt(context, key, (Integer) value);
        } else if (value instanceof Long) {
            PrefsHelper.putLong(context, key, (Long) value);
        } else if (value instanceof Float) {
            PrefsHelper.putFloat(context, key, (Float) value);
        } else if (value instanceof Boolean) {
            PrefsHelper.putBoolean(context, key, (Boolean) value);
        } else {
            PrefsHelper.putString(context, key, value == null ? null : value.toString());
        }
    }
}
