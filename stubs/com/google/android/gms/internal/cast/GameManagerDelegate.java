// Stand-in for Google's Cast games client behind cast.games.GameManagerClient; no Cast device behind it, so every send fails.
package com.google.android.gms.internal.cast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.games.GameManagerClient;
import com.google.android.gms.cast.games.GameManagerState;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class GameManagerDelegate {
    private static final Status FAILED = new Status(2100, "No Cast device");
    private final GoogleApiClient a;
    private String b;
    private GameManagerClient.c c;
    private boolean d;
    private long e;

    public GameManagerDelegate(GoogleApiClient client, String sessionId, Cast api) {
        this.a = client;
    }

    public PendingResult<GameManagerClient.a_3> a(final GameManagerClient games) {
        return PendingResults.immediateFailedResult(new GameManagerClient.a_3() {
            public GameManagerClient a() {
                return games;
            }

            public Status getStatus() {
                return FAILED;
            }
        }, a);
    }

    /** Builds the message for namespace with type (none when null) and json; with no device it is not sent. */
    private PendingResult<GameManagerClient.b> send(final String namespace, Integer type, JSONObject json) {
        check();
        final long id = ++e;
        final JSONObject message = new JSONObject();
        try {
            message.put("requestId", id).put("namespace", namespace).put("type", type).put("data", json);
        } catch (JSONException ex) {
            throw new IllegalArgumentException(ex);
        }
        return PendingResults.immediateFailedResult(new GameManagerClient.b() {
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

    public PendingResult<GameManagerClient.b> a(String namespace, int type, JSONObject json) {
        return send(namespace, type, json);
    }

    public PendingResult<GameManagerClient.b> b(String namespace, JSONObject json) {
        return send(namespace, null, json);
    }

    public void a(String namespace, JSONObject json) {
        send(namespace, null, json);
    }

    /** The games state last received from the device: none, as there is no device. */
    public GameManagerState b() {
        check();
        return null;
    }

    public void a(GameManagerClient.c listener) {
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
