// Stand-in for the maker's core library: opens another app, or its store page when it is not installed.
package com.bsoft.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AppLauncher {
    public static void openApp(Context context, String packageName) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            CoreUtils.openStorePage(context, packageName);
            return;
        }
        if (!(context instanceof Activity)) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(launch);
    }
}
