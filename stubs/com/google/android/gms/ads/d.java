// Stand-in for Google Mobile Ads' ad size (c: the standard banner).
package com.google.android.gms.ads;

public class d {
    public static final d c = new d(320, 50);

    public final int width;
    public final int height;

    public d(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
