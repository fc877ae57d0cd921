// Stand-in for the maker's core library: the native ad loader (no ads: no-ops).
package com.bsoft.core;

import android.app.Activity;
import android.widget.FrameLayout;

public class d {
    /** Loads the ad into its holder; there is none. */
    public void a() {
    }

    public static class a_2 {
        public a_2(Activity activity) {
        }

        public a_2 a(FrameLayout holder) {
            return this;
        }

        public a_2 a(int layoutRes) {
            return this;
        }

        public a_2 a(String adUnitId) {
            return this;
        }

        public d a() {
            return new d();
        }
    }
}
