// Stand-in for the maker's core library: the native/interstitial ad loader (no ads: no-ops).
package com.bsoft.core;

import android.content.Context;

public class f {
    /** Shows the ad; there is none. */
    public void a() {
    }

    public static class a_2 {
        public a_2(Context context, String adUnitId, n callback) {
        }

        public a_2 a(boolean preload) {
            return this;
        }

        public f a() {
            return new f();
        }
    }
}
