// Stand-in for the maker's core library: the native ad loader (no ads: no-ops).
package com.bsoft.core;

import android.app.Activity;
import android.widget.FrameLayout;

public class NativeAdLoader {
    /** Loads the ad into its holder; there is none. */
    public void load() {
    }

    public static class Builder {
        public Builder(Activity activity) {
        }

        public Builder setHolder(FrameLayout holder) {
            return this;
        }

        public Builder setLayout(int layoutRes) {
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader();
        }
    }
}
