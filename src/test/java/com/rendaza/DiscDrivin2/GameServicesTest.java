/*
 * Checks the Google Play Games sign-in flow, and the features that depend on it, on a running
 * RacersActivity. The Games class used here lets a test choose the local player, fail the next
 * connection and read the unlocked achievements. The helpers sign in, cycle through stop and
 * start, and fail a sign-in with a chosen ConnectionResult. A failure has three outcomes. It
 * starts a resolution whose result comes back through onActivityResult under RC_SIGN_IN, or it
 * connects again when the resolution cannot start, or it shows a dialog. The game hears about the
 * results through gameServicesSignInChanged and leaderboardScoresReceived calls.
 */
package com.rendaza.DiscDrivin2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

public class GameServicesTest extends RunningGame
{
    /**
     * The request code the resolution is expected to be started with, and the one onActivityResult
     * answers to.
     */
    private static final int RC_SIGN_IN = 9001;

    private void signIn(String playerId, String name)
    {
        // The player is set before connecting, so the connection reports this player.
        Games.setLocalPlayer(playerId, name);
        assertTrue(RacersActivity.signInGameServices());
        // The connection completes later on the looper, so the test idles until it is signed in.
        idleUntil(RacersActivity::isSignedInGameServices);
    }

    /** Leaves the game in the background and brings it back: Play Games disconnects on stop. */
    private void stopAndStart()
    {
        controller.pause().stop();
        assertFalse(RacersActivity.isSignedInGameServices());
        controller.start().resume();
    }

    private ConnectionResult resolvable()
    {
        // A result with a PendingIntent has a resolution, so resolveConnectionFailure starts it
        // instead of showing a dialog.
        return new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, PendingIntent.getActivity(activity, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE));
    }

    private void failSignIn(ConnectionResult failure)
    {
        Games.failNextConnection(failure);
        RacersActivity.signInGameServices();
        // The wait stops at whichever outcome comes first: the game is told, a resolution is
        // started, or a dialog is shown.
        idleUntil(() -> !calls("gameServicesSignInChanged").isEmpty() || shadowOf(activity).getLastIntentSenderRequest() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void signInConnectsThePlayer()
    {
        // Before sign-in the player ID is an empty string, not null.
        assertEquals("", RacersActivity.gameServicesGetPlayerID());
        signIn("p-17", "Sam");
        assertEquals("p-17", RacersActivity.gameServicesGetPlayerID());
        assertEquals("Sam", RacersActivity.gameServicesGetPlayerName());
        assertEquals(1, calls("gameServicesSignInChanged").size());
        // Signing in again while connected only tells the game
        RacersActivity.signInGameServices();
        idle();
        assertEquals(2, calls("gameServicesSignInChanged").size());
    }

    @Test
    public void stoppingDisconnectsAndStartingAgainCanSignIn()
    {
        signIn("p-17", "Sam");
        stopAndStart();
        assertFalse(RacersActivity.isSignedInGameServices());
        signIn("p-17", "Sam");
        assertEquals("Sam", RacersActivity.gameServicesGetPlayerName());
    }

    @Test
    public void resolvableFailureStartsTheResolutionAndItsResultSignsIn()
    {
        failSignIn(resolvable());
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // The resolution was started under RC_SIGN_IN, and the game is not signed in yet.
        assertEquals(RC_SIGN_IN, request.requestCode);
        assertFalse(RacersActivity.isSignedInGameServices());

        Games.setLocalPlayer("p-3", "Kim");
        // RESULT_OK under RC_SIGN_IN makes the game connect again, this time as the new player.
        activity.onActivityResult(RC_SIGN_IN, Activity.RESULT_OK, null);
        idleUntil(RacersActivity::isSignedInGameServices);
        assertEquals("p-3", RacersActivity.gameServicesGetPlayerID());
    }

    @Test
    public void signInResultsThatFailOnlyTellTheGame()
    {
        // A cancelled resolution
        failSignIn(resolvable());
        // A cancel tells the game once and starts no new connection.
        activity.onActivityResult(RC_SIGN_IN, Activity.RESULT_CANCELED, null);
        assertEquals(1, calls("gameServicesSignInChanged").size());

        // A resolution that worked, then a failing connection outside the sign-in: no dialog
        failSignIn(resolvable());
        // This failure is set before the result arrives, so that the reconnect after RESULT_OK is
        // the connection that fails.
        Games.failNextConnection(new ConnectionResult(ConnectionResult.NETWORK_ERROR));
        activity.onActivityResult(RC_SIGN_IN, Activity.RESULT_OK, null);
        idleUntil(() -> calls("gameServicesSignInChanged").size() == 2);
        assertEquals(2, calls("gameServicesSignInChanged").size());
        // A failure after a resolution shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(RacersActivity.isSignedInGameServices());

        // Other request codes are not the game services'
        activity.onActivityResult(5001, Activity.RESULT_OK, null);
        assertEquals(2, calls("gameServicesSignInChanged").size());
    }

    @Test
    public void resolutionThatCannotStartConnectsAgain()
    {
        // Starting the resolution throws SendIntentException, so resolveConnectionFailure connects
        // again; that connection is not set to fail and so succeeds.
        shadowOf(activity).setThrowIntentSenderException(true);
        failSignIn(resolvable());
        idleUntil(RacersActivity::isSignedInGameServices);
        assertTrue(RacersActivity.isSignedInGameServices());
    }

    @Test
    public void unresolvableFailureIsShownToThePlayer()
    {
        failSignIn(new ConnectionResult(ConnectionResult.NETWORK_ERROR));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog shows the sign_in_other_error string, and the game is not told.
        assertEquals(activity.getString(R.string.sign_in_other_error), shadowOf(dialog).getMessage().toString());
        assertTrue(calls("gameServicesSignInChanged").isEmpty());
    }

    @Test
    public void leaderboardScoresComeBackCentredOnThePlayer()
    {
        // The first player submits 5000; after a stop and start a second player signs in and
        // submits 4200.
        signIn("p-2", "Kim");
        assertTrue(RacersActivity.submitScore(5000, "lap_times"));
        stopAndStart();
        signIn("p-1", "Sam");
        RacersActivity.submitScore(4200, "lap_times");
        assertTrue(RacersActivity.getLeaderboardScores("lap_times"));
        idleUntil(() -> !calls("leaderboardScoresReceived").isEmpty());
        // The local player's own entry has no id or name
        assertEquals("lap_times", calls("leaderboardScoresReceived").get(0).get(0));
        // Each entry is the score, the id and the name joined by newlines, so the player's own
        // 4200 entry becomes "4200\n\n".
        assertArrayEquals(new String[] {"5000\np-2\nKim", "4200\n\n"}, (String[]) calls("leaderboardScoresReceived").get(0).get(1));
    }

    @Test
    public void emptyLeaderboardGivesNull()
    {
        signIn("p-1", "Sam");
        RacersActivity.getLeaderboardScores("no_scores_yet");
        idleUntil(() -> !calls("leaderboardScoresReceived").isEmpty());
        // A leaderboard with no scores passes null in place of the array.
        assertEquals(Arrays.asList("no_scores_yet", null), calls("leaderboardScoresReceived").get(0));
    }

    @Test
    public void leaderboardDialogSignsInFirst()
    {
        // True even when signed out, because the dialog is shown once the sign-in completes.
        assertTrue(RacersActivity.showLeaderboardDialog());
        idleUntil(RacersActivity::isSignedInGameServices);
        idle();
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        // 5001 is the request code that onActivityResult leaves to the other handlers.
        assertEquals(5001, shown.requestCode);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shown.intent.getAction());
        // Once signed in it shows at once
        RacersActivity.showLeaderboardDialog();
        assertEquals(5001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void achievementNamedByAStringResourceIsUnlocked()
    {
        GoogleGameServicesManager manager = ReflectionHelpers.getField(activity, "mGameServicesManager");
        // Before sign-in the unlock is dropped.
        manager.unlockAchievement("app_name");
        assertTrue(Games.getUnlockedAchievements().isEmpty());
        signIn("p-1", "Sam");
        manager.unlockAchievement("app_name");
        // A name that matches no string resource is ignored.
        manager.unlockAchievement("no_such_achievement");
        // The name is looked up as a string resource, and app_name resolves to "Disc Drivin' 2".
        assertEquals(Collections.singleton("Disc Drivin' 2"), Games.getUnlockedAchievements());
    }
}
