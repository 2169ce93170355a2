// Stand-in for Play Games' Leaderboards API, which no registry serves (see Games).
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * Declares score submission, the all-leaderboards intent and player-centred score loading; the
 * real Play Games interface has more calls.
 */
public interface Leaderboards {
    interface LoadScoresResult extends Result {
        Leaderboard getLeaderboard();

        LeaderboardScoreBuffer getScores();
    }

    void submitScore(GoogleApiClient client, String leaderboardId, long score);

    Intent getAllLeaderboardsIntent(GoogleApiClient client);

    PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults);
}
