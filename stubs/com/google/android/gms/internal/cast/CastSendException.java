// Stand-in for Google's internal Cast exception: a message the channel can't send.
package com.google.android.gms.internal.cast;

public class CastSendException extends Exception {
    public CastSendException(String message) {
        super(message);
    }
}
