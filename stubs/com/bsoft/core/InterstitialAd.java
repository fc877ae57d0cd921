// Stand-in for the maker's core library: the interstitial ad (no ads: no-op).
package com.bsoft.core;

public class InterstitialAd {
    /** Shows the interstitial; there is none. */
    public void show() {
    }
}
