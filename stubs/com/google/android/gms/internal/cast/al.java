// Stand-in for Google's internal Cast helper: null-safe equality.
package com.google.android.gms.internal.cast;

public final class al {
    private al() {
    }

    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
