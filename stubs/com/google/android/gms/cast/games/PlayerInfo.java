// Stand-in for Google's Cast games player info, the entry type of the games state (GameManagerState).
package com.google.android.gms.cast.games;

public interface PlayerInfo {
}
