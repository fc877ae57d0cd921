// Stand-in for Google's Cast entry class: API is the Cast API object the games client is set up with.
package com.google.android.gms.cast;

public final class Cast {
    public static final Cast API = new Cast();

    private Cast() {
    }
}
