// Stand-in for Play Games' Leaderboard, which no registry serves (see Games).
package com.google.android.gms.games.leaderboard;

public interface Leaderboard {
    String getLeaderboardId();
}
