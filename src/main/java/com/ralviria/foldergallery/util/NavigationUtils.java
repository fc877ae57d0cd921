package com.ralviria.foldergallery.util;

import android.content.Intent;
import android.view.View;

/**
 * Starts a screen from the context of the view it is called from.
 */
public class NavigationUtils {
    public static void navigate(View view, Intent intent) {
        view.getContext().startActivity(intent);
    }
}
