// Stand-in for Google Play Games (play-services-games), which no registry serves. It joins the real
// GoogleApiClient of play-services-base as one more Api: a connection signs in one local player on
// this device, unless a test asked that the next connection fail with a given ConnectionResult.
// It keeps each player's best score per leaderboard and the unlocked achievement ids, and answers
// score loads from them; nothing goes over a network.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Games {
    private static final Api.ClientKey<GamesClient> CLIENT_KEY = new Api.ClientKey<GamesClient>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("Games.API", new Api.AbstractClientBuilder<GamesClient, Api.ApiOptions.NoOptions>() {
        @Override
        public GamesClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
            return new GamesClient(looper, callbacks);
        }
    }, CLIENT_KEY);

    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static final PlayersApi Players = new PlayersApi();
    public static final Leaderboards Leaderboards = new LeaderboardsApi();
    public static final AchievementsApi Achievements = new AchievementsApi();

    // The player of this device, as a test sets it
    private static LocalPlayer mLocalPlayer = new LocalPlayer("local_player", "Player");
    private static ConnectionResult mNextConnectionFailure = null;

    // leaderboard id -> player id -> that player's best score
    private static final Map<String, Map<String, Score>> mBestScores = new HashMap<String, Map<String, Score>>();
    private static final Set<String> mUnlockedAchievements = new HashSet<String>();

    /** Test hook: the player that the next connections sign in. */
    public static void setLocalPlayer(String playerId, String displayName) {
        mLocalPlayer = new LocalPlayer(playerId, displayName);
    }

    /** Test hook: the next connection fails with this result instead of signing in. */
    public static void failNextConnection(ConnectionResult result) {
        mNextConnectionFailure = result;
    }

    /** Test hook: the achievement ids unlocked so far. */
    public static Set<String> getUnlockedAchievements() {
        return Collections.unmodifiableSet(mUnlockedAchievements);
    }

    private static LocalPlayer signedInPlayer(GoogleApiClient client) {
        GamesClient games = client.getClient(CLIENT_KEY);
        return games.isConnected() ? games.mPlayer : null;
    }

    public static final class PlayersApi {
        public Player getCurrentPlayer(GoogleApiClient client) {
            return signedInPlayer(client);
        }
    }

    public static final class AchievementsApi {
        public void unlock(GoogleApiClient client, String achievementId) {
            if (signedInPlayer(client) != null) {
                mUnlockedAchievements.add(achievementId);
            }
        }
    }

    private static final class LeaderboardsApi implements Leaderboards {
        @Override
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            LocalPlayer player = signedInPlayer(client);
            if (player == null) {
                return;
            }
            Map<String, Score> board = mBestScores.get(leaderboardId);
            if (board == null) {
                board = new HashMap<String, Score>();
                mBestScores.put(leaderboardId, board);
            }
            Score best = board.get(player.getPlayerId());
            // Only a higher score replaces the kept one, and one best is kept per player for all
            // time, unlike Play Games, which keeps a best per time span and also allows boards
            // where lower scores rank higher.
            if (best == null || score > best.mRawScore) {
                board.put(player.getPlayerId(), new Score(player, score));
            }
        }

        @Override
        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }

        /**
         * span and leaderboardCollection are ignored, so every load ranks the all-time board of
         * all players, unlike Play Games, which filters by time span and by public or social
         * collection.
         */
        @Override
        public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, final String leaderboardId, int span, int leaderboardCollection, final int maxResults) {
            return client.enqueue(new BaseImplementation.ApiMethodImpl<LoadScoresResult, GamesClient>(API, client) {
                @Override
                protected LoadScoresResult createFailedResult(Status status) {
                    return new ScoresResult(status, leaderboardId, new ArrayList<LeaderboardScore>());
                }

                @Override
                protected void doExecute(GamesClient games) {
                    setResult(new ScoresResult(Status.RESULT_SUCCESS, leaderboardId, centredScores(leaderboardId, games.mPlayer, maxResults)));
                }
            });
        }
    }

    // The board ranked best first, cut to maxResults around the player (from the top when the
    // player has no score there)
    private static List<LeaderboardScore> centredScores(String leaderboardId, LocalPlayer player, int maxResults) {
        List<LeaderboardScore> ranked = new ArrayList<LeaderboardScore>();
        Map<String, Score> board = mBestScores.get(leaderboardId);
        if (board != null) {
            ranked.addAll(board.values());
        }
        Collections.sort(ranked, new Comparator<LeaderboardScore>() {
            @Override
            public int compare(LeaderboardScore a, LeaderboardScore b) {
                return Long.compare(b.getRawScore(), a.getRawScore());
            }
        });

        int playerRank = -1;
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).getScoreHolder().getPlayerId().equals(player.getPlayerId())) {
                playerRank = i;
            }
        }
        int count = Math.min(maxResults, ranked.size());
        int start = playerRank < 0 ? 0 : Math.max(0, Math.min(playerRank - count / 2, ranked.size() - count));
        return new ArrayList<LeaderboardScore>(ranked.subList(start, start + count));
    }

    private static final class LocalPlayer implements Player {
        private final String mPlayerId;
        private final String mDisplayName;

        LocalPlayer(String playerId, String displayName) {
            mPlayerId = playerId;
            mDisplayName = displayName;
        }

        @Override
        public String getPlayerId() {
            return mPlayerId;
        }

        @Override
        public String getDisplayName() {
            return mDisplayName;
        }
    }

    private static final class Score implements LeaderboardScore {
        private final LocalPlayer mHolder;
        private final long mRawScore;

        Score(LocalPlayer holder, long rawScore) {
            mHolder = holder;
            mRawScore = rawScore;
        }

        @Override
        public Player getScoreHolder() {
            return mHolder;
        }

        @Override
        public String getScoreHolderDisplayName() {
            return mHolder.getDisplayName();
        }

        @Override
        public long getRawScore() {
            return mRawScore;
        }
    }

    private static final class ScoresResult implements Leaderboards.LoadScoresResult, Leaderboard {
        private final Status mStatus;
        private final String mLeaderboardId;
        private final LeaderboardScoreBuffer mScores;

        ScoresResult(Status status, String leaderboardId, List<LeaderboardScore> scores) {
            mStatus = status;
            mLeaderboardId = leaderboardId;
            mScores = new LeaderboardScoreBuffer(scores);
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }

        @Override
        public Leaderboard getLeaderboard() {
            return this;
        }

        @Override
        public LeaderboardScoreBuffer getScores() {
            return mScores;
        }

        @Override
        public String getLeaderboardId() {
            return mLeaderboardId;
        }
    }

    // The Games connection inside GoogleApiClient. connect is called off the main thread: the sign-in
    // is reported on the client's looper, to the progress callbacks first, as GoogleApiClient expects.
    private static final class GamesClient implements Api.Client {
        private final Handler mHandler;
        private final GoogleApiClient.ConnectionCallbacks mCallbacks;
        private boolean mConnecting = false;
        private LocalPlayer mPlayer = null;

        GamesClient(Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
            mHandler = new Handler(looper);
            mCallbacks = callbacks;
        }

        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks progress) {
            mConnecting = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mConnecting = false;
                    ConnectionResult failure = mNextConnectionFailure;
                    mNextConnectionFailure = null;
                    if (failure != null) {
                        progress.onReportServiceBinding(failure);
                        return;
                    }
                    mPlayer = mLocalPlayer;
                    progress.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                    mCallbacks.onConnected(new Bundle());
                }
            });
        }

        @Override
        public void disconnect() {
            mConnecting = false;
            mPlayer = null;
        }

        @Override
        public boolean isConnected() {
            return mPlayer != null;
        }

        @Override
        public boolean isConnecting() {
            return mConnecting;
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            disconnect();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }
    }
}
