/*
 * Checks whether write access to external storage is still missing on Android 6.0 (API 23) or
 * later. If it is, the helper can show a dialog that cannot be dismissed without pressing OK.
 * Pressing OK requests both storage permissions from the hosting activity and stores a flag in the
 * default shared preferences. The context must be an Activity, because the request is made through
 * it.
 */
package com.ralviria.foldergallery.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.videomaker.photovideos.pro.R;

@SuppressLint("NewApi")
public class PermissionHelper {

    private static final String PERMISSION_CHECK_PREF_KEY = "marshmallow_permission_check";

    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private Context context;
    private SharedPreferences prefs;

    /**
     * Kept private so that every instance gets its context and preferences from the public
     * constructor.
     */
    private PermissionHelper() {
    }

    public PermissionHelper(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean needsStoragePermission() {
        // Below API 23 permissions are granted at install, so the result is false there. The &&
        // stops before checkSelfPermission, which exists only from API 23.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
    }

    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.permission_check_title)
                .setMessage(R.string.permission_check_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestStoragePermission();
                        // requestPermissions returns at once and the user's answer arrives later
                        // in the activity's callback, so the flag is written before any answer.
                        // commit writes to disk synchronously.
                        prefs.edit().putBoolean(PERMISSION_CHECK_PREF_KEY, false).commit();
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    /**
     * The activity's onRequestPermissionsResult receives request code 1. The cast throws
     * ClassCastException if the context is not an Activity.
     */
    private void requestStoragePermission() {
        ((Activity) context).requestPermissions(PERMISSIONS, 1);
    }
}
