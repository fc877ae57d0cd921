package com.google.android.gms.cast.games;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * Methods taking another GameManagerState compare this state with it; the named forms limit the
 * comparison to one entry.
 */
@Deprecated
public interface GameManagerState {
    int a();

    PlayerInfo a(String name);

    List<PlayerInfo> a(int kind);

    boolean a(GameManagerState other);

    boolean a(String name, GameManagerState other);

    int b();

    boolean b(GameManagerState other);

    boolean b(String name, GameManagerState other);

    JSONObject c();

    boolean c(GameManagerState other);

    boolean c(String name, GameManagerState other);

    CharSequence d();

    boolean d(GameManagerState other);

    CharSequence e();

    /**
     * Returns a collection of names rather than a boolean, unlike the other comparison methods.
     */
    Collection<String> e(GameManagerState other);

    int f();

    Collection<PlayerInfo> g();

    List<PlayerInfo> h();

    List<PlayerInfo> i();

    List<PlayerInfo> j();
}
