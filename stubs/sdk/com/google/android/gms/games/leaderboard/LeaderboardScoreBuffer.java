// Stand-in for Play Games' LeaderboardScoreBuffer, which no registry serves (see Games): the scores
// of one load, in rank order.
package com.google.android.gms.games.leaderboard;

import java.util.Collections;
import java.util.List;

public class LeaderboardScoreBuffer {
    private List<LeaderboardScore> mScores;

    public LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
        mScores = scores;
    }

    public int getCount() {
        return mScores.size();
    }

    public LeaderboardScore get(int position) {
        return mScores.get(position);
    }

    /** Lets go of the scores; the buffer is empty afterwards. */
    public void release() {
        mScores = Collections.emptyList();
    }
}
