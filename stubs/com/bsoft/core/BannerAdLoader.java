// Stand-in for the maker's core library: the banner ad loader (no ads: no-ops).
package com.bsoft.core;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerAdLoader {
    public BannerAdLoader(Activity activity, FrameLayout holder) {
    }

    public BannerAdLoader setAdSize(com.google.android.gms.ads.AdSize adSize) {
        return this;
    }

    public BannerAdLoader setAdUnitId(String adUnitId) {
        return this;
    }

    /** Loads the banner; there is none. */
    public void load() {
    }
}
