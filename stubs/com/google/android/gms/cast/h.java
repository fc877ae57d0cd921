// Stand-in for Google's Cast nullable marker: a parameter that may be null.
package com.google.android.gms.cast;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
public @interface h {
}
