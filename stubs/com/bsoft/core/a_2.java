// Stand-in for the maker's core library: the banner ad loader (no ads: no-ops).
package com.bsoft.core;

import android.app.Activity;
import android.widget.FrameLayout;

public class a_2 {
    public a_2(Activity activity, FrameLayout holder) {
    }

    public a_2 a(com.google.android.gms.ads.AdSize adSize) {
        return this;
    }

    public a_2 a(String adUnitId) {
        return this;
    }

    /** Loads the banner; there is none. */
    public void a() {
    }
}
