// Stand-in for Google's Cast games player info, the entry type of the games state (a/b).
package com.google.android.gms.cast.a;

public interface c {
}
