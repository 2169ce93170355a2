// Stand-in for Play Games' LeaderboardScore, which no registry serves (see Games).
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public interface LeaderboardScore {
    Player getScoreHolder();

    String getScoreHolderDisplayName();

    long getRawScore();
}
