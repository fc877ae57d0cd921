// Stand-in for Google's Cast games client behind cast.a.a_2; no Cast device behind it, so every send fails.
package com.google.android.gms.internal.cast;

import com.google.android.gms.cast.a.a_2;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class c {
    private static final Status FAILED = new Status(2100, "No Cast device");
    private final GoogleApiClient a;
    private String b;
    private a_2.c c;
    private boolean d;
    private long e;

    public c(GoogleApiClient client, String sessionId, com.google.android.gms.cast.a_2 api) {
        this.a = client;
    }

    public PendingResult<a_2.a_3> a(final a_2 games) {
        return PendingResults.immediateFailedResult(new a_2.a_3() {
            public a_2 a() {
                return games;
            }

            public Status getStatus() {
                return FAILED;
            }
        }, a);
    }

    /** Builds the message for namespace with type (none when null) and json; with no device it is not sent. */
    private PendingResult<a_2.b> send(final String namespace, Integer type, JSONObject json) {
        check();
        final long id = ++e;
        final JSONObject message = new JSONObject();
        try {
            message.put("requestId", id).put("namespace", namespace).put("type", type).put("data", json);
        } catch (JSONException ex) {
            throw new IllegalArgumentException(ex);
        }
        return PendingResults.immediateFailedResult(new a_2.b() {
            public JSONObject c() {
                return message;
            }

            public String a() {
                return namespace;
            }

            public long b() {
                return id;
            }

            public Status getStatus() {
                return FAILED;
            }
        }, a);
    }

    public PendingResult<a_2.b> a(String namespace, int type, JSONObject json) {
        return send(namespace, type, json);
    }

    public PendingResult<a_2.b> b(String namespace, JSONObject json) {
        return send(namespace, null, json);
    }

    public void a(String namespace, JSONObject json) {
        send(namespace, null, json);
    }

    /** The games state last received from the device: none, as there is no device. */
    public com.google.android.gms.cast.a.b b() {
        check();
        return null;
    }

    public void a(a_2.c listener) {
        this.c = listener;
    }

    public void b(String namespace) {
        this.b = namespace;
    }

    public String c() {
        check();
        return b;
    }

    public void a() {
        d = true;
        c = null;
    }

    public boolean d() {
        return d;
    }

    private void check() {
        if (d) {
            throw new IllegalStateException("Games client disposed");
        }
    }
}
