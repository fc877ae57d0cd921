// Stand-in for the maker's core library: the native/interstitial ad loader given the exit callback (no ads: no-ops).
package com.bsoft.core;

import android.content.Context;

public class ExitAd {
    /** Shows the ad; there is none. */
    public void show() {
    }

    public static class Builder {
        public Builder(Context context, String adUnitId, ExitCallback callback) {
        }

        public Builder setPreload(boolean preload) {
            return this;
        }

        public ExitAd build() {
            return new ExitAd();
        }
    }
}
