package com.google.android.gms.cast.games;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * Methods taking another GameManagerState compare this state with it; the forms taking a player id
 * limit the comparison to that player.
 */
@Deprecated
public interface GameManagerState {
    int a();

    PlayerInfo getPlayer(String playerId);

    List<PlayerInfo> getPlayersInState(int playerState);

    boolean a(GameManagerState other);

    boolean a(String playerId, GameManagerState other);

    int b();

    boolean b(GameManagerState other);

    boolean b(String playerId, GameManagerState other);

    JSONObject getGameData();

    boolean c(GameManagerState other);

    boolean c(String playerId, GameManagerState other);

    CharSequence d();

    boolean d(GameManagerState other);

    CharSequence e();

    /**
     * Returns a collection of player ids rather than a boolean, unlike the other comparison methods.
     */
    Collection<String> getListOfChangedPlayers(GameManagerState other);

    int f();

    Collection<PlayerInfo> getPlayers();

    List<PlayerInfo> h();

    List<PlayerInfo> i();

    List<PlayerInfo> j();
}
