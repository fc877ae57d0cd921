package com.google.android.gms.cast.a;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * Methods taking another b compare this state with it; the named forms limit the comparison to one
 * entry.
 */
@Deprecated
public interface b {
    int a();

    c a(String name);

    List<c> a(int kind);

    boolean a(b other);

    boolean a(String name, b other);

    int b();

    boolean b(b other);

    boolean b(String name, b other);

    JSONObject c();

    boolean c(b other);

    boolean c(String name, b other);

    CharSequence d();

    boolean d(b other);

    CharSequence e();

    /**
     * Returns a collection of names rather than a boolean, unlike the other comparison methods.
     */
    Collection<String> e(b other);

    int f();

    Collection<c> g();

    List<c> h();

    List<c> i();

    List<c> j();
}
