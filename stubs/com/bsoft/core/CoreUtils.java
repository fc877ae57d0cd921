// Stand-in for the maker's core library: exit-callback registration and the "rate" action.
package com.bsoft.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CoreUtils {
    /** Registers the exit callback; this stand-in shows no exit dialog, so it never calls it. */
    public static void registerExitCallback(Activity activity, ExitCallback callback) {
    }

    /** Opens the store page of the package: the market: link first, the web link second. */
    public static void openStorePage(Context context, String packageName) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!(context instanceof Activity)) {
            market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(market);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(market).setData(
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
