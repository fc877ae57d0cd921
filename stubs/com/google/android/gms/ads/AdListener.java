// Stand-in for Google Mobile Ads' listener (onAdLoaded is "loaded", as the callers override it).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
