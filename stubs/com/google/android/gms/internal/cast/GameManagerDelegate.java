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
    private final GoogleApiClient apiClient;
    private String lastUsedPlayerId;
    private GameManagerClient.Listener listener;
    private boolean disposed;
    private long lastRequestId;

    public GameManagerDelegate(GoogleApiClient client, String sessionId, Cast api) {
        this.apiClient = client;
    }

    public PendingResult<GameManagerClient.GameManagerInstanceResult> getInstanceResult(final GameManagerClient games) {
        // The public Cast games client resolves this once the receiver's game manager answers;
        // this stub fails it at once with status code 2100 and no device contact.
        return PendingResults.immediateFailedResult(new GameManagerClient.GameManagerInstanceResult() {
            public GameManagerClient getGameManagerClient() {
                return games;
            }

            public Status getStatus() {
                return FAILED;
            }
        }, apiClient);
    }

    /** Builds the message for playerId with type (none when null) and json; with no device it is not sent. */
    private PendingResult<GameManagerClient.GameManagerResult> send(final String playerId, Integer type, JSONObject json) {
        check();
        final long id = ++lastRequestId;
        final JSONObject message = new JSONObject();
        try {
            message.put("requestId", id).put("playerId", playerId).put("type", type).put("data", json);
        } catch (JSONException ex) {
            throw new IllegalArgumentException(ex);
        }
        // Unlike the public Cast games client, which sends the request to the receiver app, this
        // stub only builds the message and hands back an already failed result carrying it.
        return PendingResults.immediateFailedResult(new GameManagerClient.GameManagerResult() {
            public JSONObject getExtraMessageData() {
                return message;
            }

            public String getPlayerId() {
                return playerId;
            }

            public long getRequestId() {
                return id;
            }

            public Status getStatus() {
                return FAILED;
            }
        }, apiClient);
    }

    public PendingResult<GameManagerClient.GameManagerResult> sendPlayerRequest(String playerId, int playerState, JSONObject json) {
        return send(playerId, playerState, json);
    }

    public PendingResult<GameManagerClient.GameManagerResult> sendGameRequest(String playerId, JSONObject json) {
        return send(playerId, null, json);
    }

    public void sendGameMessage(String playerId, JSONObject json) {
        send(playerId, null, json);
    }

    /** The games state last received from the device: none, as there is no device. */
    public GameManagerState getCurrentState() {
        check();
        return null;
    }

    public void setListener(GameManagerClient.Listener listener) {
        this.listener = listener;
    }

    public void setLastUsedPlayerId(String playerId) {
        this.lastUsedPlayerId = playerId;
    }

    public String getLastUsedPlayerId() {
        check();
        return lastUsedPlayerId;
    }

    public void dispose() {
        disposed = true;
        listener = null;
    }

    public boolean isDisposed() {
        return disposed;
    }

    private void check() {
        if (disposed) {
            throw new IllegalStateException("Games client disposed");
        }
    }
}
