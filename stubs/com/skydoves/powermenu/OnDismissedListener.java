// Stands in for com.skydoves.powermenu.OnDismissedListener (served only for AndroidX).
package com.skydoves.powermenu;

public interface OnDismissedListener {
    void onDismissed();
}
