/*
 * Thin front for the Cast game manager. Each method forwards to a single GameManagerDelegate,
 * which keeps the listener, the last used player id and the disposed state. Clients come only from
 * getInstanceFor, whose pending result hands back the wrapper. Every player request has an
 * overload that fills the player id from getLastUsedPlayerId(), so setLastUsedPlayerId sets the
 * target of all those shorthand calls. The public int constants give status, player, lobby and
 * gameplay codes.
 */
package com.google.android.gms.cast.games;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.cast.GameManagerDelegate;

import org.json.JSONObject;

/**
 * Every send method funnels into the delegate; the player request sends pass one of the
 * PLAYER_STATE constants.
 */
@Deprecated
public final class GameManagerClient {
    /**
     * The two status codes sit far above the state constants; the state groups below all start at
     * 0, so one bare int can mean different things in each group.
     */
    public static final int STATUS_INCORRECT_VERSION = 2150;
    public static final int STATUS_TOO_MANY_PLAYERS = 2151;
    /**
     * Of the player states, only QUIT (2) through PLAYING (6) are sent by the methods here;
     * UNKNOWN (0) and DROPPED (1) are never passed.
     */
    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_DROPPED = 1;
    public static final int PLAYER_STATE_QUIT = 2;
    public static final int PLAYER_STATE_AVAILABLE = 3;
    public static final int PLAYER_STATE_READY = 4;
    public static final int PLAYER_STATE_IDLE = 5;
    public static final int PLAYER_STATE_PLAYING = 6;
    public static final int LOBBY_STATE_UNKNOWN = 0;
    public static final int LOBBY_STATE_OPEN = 1;
    public static final int LOBBY_STATE_CLOSED = 2;
    public static final int GAMEPLAY_STATE_UNKNOWN = 0;
    public static final int GAMEPLAY_STATE_LOADING = 1;
    public static final int GAMEPLAY_STATE_RUNNING = 2;
    public static final int GAMEPLAY_STATE_PAUSED = 3;
    public static final int GAMEPLAY_STATE_SHOWING_INFO_SCREEN = 4;
    /**
     * The only field; all state lives in the delegate, so two wrappers around one delegate would
     * share everything.
     */
    private final GameManagerDelegate delegate;

    @Deprecated
    public interface Listener {
        /**
         * Called with the sending player's id and the message body once a listener has been given
         * to the delegate through setListener.
         */
        void onGameMessageReceived(String playerId, JSONObject json);

        /**
         * Receives both the old and the new state, so a listener can compare them without keeping
         * its own copy.
         */
        void onStateChanged(GameManagerState previous, GameManagerState current);
    }

    @Deprecated
    public interface GameManagerResult extends Result {
        JSONObject getExtraMessageData();

        String getPlayerId();

        long getRequestId();
    }

    @Deprecated
    public interface GameManagerInstanceResult extends Result {
        GameManagerClient getGameManagerClient();
    }

    @VisibleForTesting
    private GameManagerClient(GameManagerDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The delegate is built first and then handed its own wrapper, so the returned result yields
     * the GameManagerClient wrapping the same delegate.
     */
    public static PendingResult<GameManagerInstanceResult> getInstanceFor(GoogleApiClient googleApiClient, String sessionId) throws IllegalArgumentException {
        GameManagerDelegate delegate = new GameManagerDelegate(googleApiClient, sessionId, Cast.API);
        return delegate.getInstanceResult(new GameManagerClient(delegate));
    }

    /**
     * All player request sends share this path and differ only by the player state passed on.
     */
    private final PendingResult<GameManagerResult> sendPlayerRequest(String playerId, int playerState, JSONObject json) throws IllegalStateException {
        return this.delegate.sendPlayerRequest(playerId, playerState, json);
    }

    /**
     * Only this method is synchronized, so the lock on the wrapper orders getCurrentState callers
     * and nothing else.
     */
    public final synchronized GameManagerState getCurrentState() throws IllegalStateException {
        return this.delegate.getCurrentState();
    }

    /**
     * Player state AVAILABLE (3); the siblings use READY (4), PLAYING (6), IDLE (5) and QUIT (2).
     */
    public final PendingResult<GameManagerResult> sendPlayerAvailableRequest(String playerId, JSONObject json) throws IllegalStateException {
        return sendPlayerRequest(playerId, PLAYER_STATE_AVAILABLE, json);
    }

    /**
     * The one-argument overloads take the player id from getLastUsedPlayerId(), so they throw
     * IllegalStateException whenever getLastUsedPlayerId() does.
     */
    public final PendingResult<GameManagerResult> sendPlayerAvailableRequest(JSONObject json) throws IllegalStateException {
        return sendPlayerAvailableRequest(getLastUsedPlayerId(), json);
    }

    public final void setListener(Listener listener) {
        // The listener is stored by the delegate, not by this wrapper.
        this.delegate.setListener(listener);
    }

    public final void setLastUsedPlayerId(String playerId) {
        // The id set here is what getLastUsedPlayerId hands to every one-argument overload.
        this.delegate.setLastUsedPlayerId(playerId);
    }

    public final PendingResult<GameManagerResult> sendPlayerReadyRequest(String playerId, JSONObject json) throws IllegalStateException {
        return sendPlayerRequest(playerId, PLAYER_STATE_READY, json);
    }

    public final PendingResult<GameManagerResult> sendPlayerReadyRequest(JSONObject json) throws IllegalStateException {
        return sendPlayerReadyRequest(getLastUsedPlayerId(), json);
    }

    public final String getLastUsedPlayerId() throws IllegalStateException {
        return this.delegate.getLastUsedPlayerId();
    }

    public final PendingResult<GameManagerResult> sendPlayerPlayingRequest(String playerId, JSONObject json) throws IllegalStateException {
        return sendPlayerRequest(playerId, PLAYER_STATE_PLAYING, json);
    }

    public final PendingResult<GameManagerResult> sendPlayerPlayingRequest(JSONObject json) throws IllegalStateException {
        return sendPlayerPlayingRequest(getLastUsedPlayerId(), json);
    }

    /**
     * Disposal and isDisposed both go to the same delegate, so isDisposed reflects a dispose call
     * made through this wrapper.
     */
    public final void dispose() {
        this.delegate.dispose();
    }

    public final PendingResult<GameManagerResult> sendPlayerIdleRequest(String playerId, JSONObject json) throws IllegalStateException {
        return sendPlayerRequest(playerId, PLAYER_STATE_IDLE, json);
    }

    public final PendingResult<GameManagerResult> sendPlayerIdleRequest(JSONObject json) throws IllegalStateException {
        return sendPlayerIdleRequest(getLastUsedPlayerId(), json);
    }

    public final boolean isDisposed() {
        return this.delegate.isDisposed();
    }

    public final PendingResult<GameManagerResult> sendPlayerQuitRequest(String playerId, JSONObject json) throws IllegalStateException {
        return sendPlayerRequest(playerId, PLAYER_STATE_QUIT, json);
    }

    public final PendingResult<GameManagerResult> sendPlayerQuitRequest(JSONObject json) throws IllegalStateException {
        return sendPlayerQuitRequest(getLastUsedPlayerId(), json);
    }

    /**
     * Unlike the player requests, sendGameRequest and sendGameMessage pass no player state and go
     * to separate delegate methods; sendGameMessage returns no pending result.
     */
    public final PendingResult<GameManagerResult> sendGameRequest(String playerId, JSONObject json) throws IllegalStateException {
        return this.delegate.sendGameRequest(playerId, json);
    }

    public final PendingResult<GameManagerResult> sendGameRequest(JSONObject json) throws IllegalStateException {
        // Like the player overloads, this reads the last used player id first and so fails the
        // same way when none can be supplied.
        return sendGameRequest(getLastUsedPlayerId(), json);
    }

    public final void sendGameMessage(String playerId, JSONObject json) throws IllegalStateException {
        this.delegate.sendGameMessage(playerId, json);
    }

    public final void sendGameMessage(JSONObject json) throws IllegalStateException {
        // The last shorthand follows the same rule: the message goes to whatever id
        // getLastUsedPlayerId returns at the moment of the call.
        sendGameMessage(getLastUsedPlayerId(), json);
    }
}
