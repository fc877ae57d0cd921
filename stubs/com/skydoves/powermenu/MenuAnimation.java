// Stands in for com.skydoves.powermenu.MenuAnimation (served only for AndroidX): how a menu appears.
package com.skydoves.powermenu;

public enum MenuAnimation {
    SHOWUP_TOP_LEFT(android.R.style.Animation_Dialog),
    SHOWUP_TOP_RIGHT(android.R.style.Animation_Dialog),
    FADE(android.R.style.Animation_Toast),
    ELASTIC_CENTER(android.R.style.Animation_Dialog);

    final int style;

    MenuAnimation(int style) {
        this.style = style;
    }
}
