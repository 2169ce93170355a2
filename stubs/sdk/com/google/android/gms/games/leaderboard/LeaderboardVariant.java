// Stand-in for Play Games' LeaderboardVariant, which no registry serves (see Games). The stand-in
// keeps one all-time public board per leaderboard.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardVariant {
    int TIME_SPAN_ALL_TIME = 2;
    int COLLECTION_PUBLIC = 0;
}
