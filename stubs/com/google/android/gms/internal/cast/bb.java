// Stand-in for Google's internal Cast exception: a message the channel can't send.
package com.google.android.gms.internal.cast;

public class bb extends Exception {
    public bb(String message) {
        super(message);
    }
}
