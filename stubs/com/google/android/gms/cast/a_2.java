// Stand-in for Google's Cast entry class: k is the Cast API object the games client is set up with.
package com.google.android.gms.cast;

public final class a_2 {
    public static final a_2 k = new a_2();

    private a_2() {
    }
}
