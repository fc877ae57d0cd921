// Stand-in for the maker's core library: the back-press hook (no exit dialog, so back behaves normally).
package com.bsoft.core;

import android.app.Activity;

public class BackPressHook {
    /** True would mean the library consumed Back; it shows nothing, so it never does. */
    public static boolean onBackPressed(Activity activity) {
        return false;
    }
}
