// Stand-in for Google's Cast remote media player: its lock, channel, sender and request base; no Cast device behind it.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.internal.cast.ae;
import com.google.android.gms.internal.cast.bb;

public class k {
    final Object j = new Object();
    final b k = new b();
    final c l = new c();

    public interface a_2 extends Result {
    }

    /** The request id a sent request is tracked by. */
    static final class d {
        long a;
    }

    /** The media channel: numbers each request and sends it through l's client. */
    final class b {
        private long a;

        void a(d tracker, long[] trackIds) throws bb {
            if (l.a == null) {
                throw new IllegalStateException("No client to send through");
            }
            tracker.a = ++a;
            throw new bb("No Cast device to send request " + tracker.a + " (" + trackIds.length + " tracks) to");
        }
    }

    /** The sender: the client a request goes through while it is sent. */
    static final class c {
        GoogleApiClient a;

        void a(GoogleApiClient client) {
            a = client;
        }
    }

    abstract static class g extends BaseImplementation.ApiMethodImpl<a_2, Api.AnyClient> {
        final d a = new d();

        g(GoogleApiClient client) {
            super(new Api.AnyClientKey<Api.AnyClient>(), client);
        }

        protected abstract void a(ae client);

        @Override
        public a_2 createFailedResult(final Status status) {
            return () -> status;
        }
    }
}
