// Stand-in for Play Games' Player, which no registry serves (see Games).
package com.google.android.gms.games;

public interface Player {
    String getPlayerId();

    String getDisplayName();
}
