package com.google.android.gms.cast.games;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.cast.GameManagerDelegate;

import org.json.JSONObject;

/**
 * Every send method funnels into the delegate; the int constants are not read anywhere in this
 * class.
 */
@Deprecated
public final class GameManagerClient {
    public static final int a = 2150;
    public static final int b = 2151;
    public static final int c = 0;
    public static final int d = 1;
    public static final int e = 2;
    public static final int f = 3;
    public static final int g = 4;
    public static final int h = 5;
    public static final int i = 6;
    public static final int j = 0;
    public static final int k = 1;
    public static final int l = 2;
    public static final int m = 0;
    public static final int n = 1;
    public static final int o = 2;
    public static final int p = 3;
    public static final int q = 4;
    private final GameManagerDelegate r;

    @Deprecated
    public interface c {
        void a(String namespace, JSONObject json);

        void a(GameManagerState previous, GameManagerState current);
    }

    @Deprecated
    public interface b extends Result {
        JSONObject c();

        String a();

        long b();
    }

    @Deprecated
    public interface a_3 extends Result {
        GameManagerClient a();
    }

    @VisibleForTesting
    private GameManagerClient(GameManagerDelegate delegate) {
        this.r = delegate;
    }

    /**
     * The delegate is built first and then handed its own wrapper, so the returned result yields
     * the GameManagerClient wrapping the same delegate.
     */
    public static PendingResult<a_3> a(GoogleApiClient googleApiClient, String sessionId) throws IllegalArgumentException {
        GameManagerDelegate delegate = new GameManagerDelegate(googleApiClient, sessionId, Cast.API);
        return delegate.a(new GameManagerClient(delegate));
    }

    /**
     * All typed sends share this path and differ only by the message type number passed on.
     */
    private final PendingResult<b> a(String namespace, int messageType, JSONObject json) throws IllegalStateException {
        return this.r.a(namespace, messageType, json);
    }

    /**
     * Synchronized on this wrapper only; the delegate itself is reached unsynchronized by the
     * other methods.
     */
    public final synchronized GameManagerState a() throws IllegalStateException {
        return this.r.b();
    }

    /**
     * Message type 3; the siblings use 4 for b, 6 for c, 5 for d and 2 for e.
     */
    public final PendingResult<b> a(String namespace, JSONObject json) throws IllegalStateException {
        return a(namespace, 3, json);
    }

    /**
     * The one-argument overloads take the namespace from b(), so they throw IllegalStateException
     * whenever b() does.
     */
    public final PendingResult<b> a(JSONObject json) throws IllegalStateException {
        return a(b(), json);
    }

    public final void a(c listener) {
        this.r.a(listener);
    }

    public final void a(String namespace) {
        this.r.b(namespace);
    }

    public final PendingResult<b> b(String namespace, JSONObject json) throws IllegalStateException {
        return a(namespace, 4, json);
    }

    public final PendingResult<b> b(JSONObject json) throws IllegalStateException {
        return b(b(), json);
    }

    public final String b() throws IllegalStateException {
        return this.r.c();
    }

    public final PendingResult<b> c(String namespace, JSONObject json) throws IllegalStateException {
        return a(namespace, 6, json);
    }

    public final PendingResult<b> c(JSONObject json) throws IllegalStateException {
        return c(b(), json);
    }

    public final void c() {
        this.r.a();
    }

    public final PendingResult<b> d(String namespace, JSONObject json) throws IllegalStateException {
        return a(namespace, 5, json);
    }

    public final PendingResult<b> d(JSONObject json) throws IllegalStateException {
        return d(b(), json);
    }

    public final boolean d() {
        return this.r.d();
    }

    public final PendingResult<b> e(String namespace, JSONObject json) throws IllegalStateException {
        return a(namespace, 2, json);
    }

    public final PendingResult<b> e(JSONObject json) throws IllegalStateException {
        return e(b(), json);
    }

    /**
     * Unlike a to e, f and g do not pass a message type and go to separate delegate methods; g
     * returns no pending result.
     */
    public final PendingResult<b> f(String namespace, JSONObject json) throws IllegalStateException {
        return this.r.b(namespace, json);
    }

    public final PendingResult<b> f(JSONObject json) throws IllegalStateException {
        return f(b(), json);
    }

    public final void g(String namespace, JSONObject json) throws IllegalStateException {
        this.r.a(namespace, json);
    }

    public final void g(JSONObject json) throws IllegalStateException {
        g(b(), json);
    }
}
