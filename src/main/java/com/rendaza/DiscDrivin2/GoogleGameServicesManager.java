package com.rendaza.DiscDrivin2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.rendaza.DiscDrivin2.GooglePlayUtil.BaseGameUtils;

import java.util.ArrayList;

// Manage all aspects of the Google Play Games services
class GoogleGameServicesManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Request code matched in handleActivityResult to pick out sign-in resolution results.
	 */
	private static final int RC_SIGN_IN = 9001;
	/**
	 * Used for the leaderboard screen, whose result is never handled here.
	 */
	private static final int RC_UNUSED = 5001;
	

	// Google Play services manager object
	private GoogleApiClient mGoogleApiClient;
	
	// Flag to track if google play services is in the process of dealing with a connection failure
	private boolean mResolvingConnectionFailure = false;
	
	// Flag to track if google play services is in the process of sign in
	private boolean mSignInProcessActive = false;
	
	// Show the leaderboard on next sign-in
	protected boolean mShowLeaderboardOnSignIn = false;
	

    /**
     * Must run before any other method: shutdown, onStop and onConnectionSuspended use the client
     * without a null check. It only builds the client. Connecting starts in signInGameServices.
     * Always returns true.
     */
    public boolean init( Activity activity )
    {
        // Create the GoogleApiClient with access to Games
		mGoogleApiClient = new GoogleApiClient.Builder( activity )
			.addConnectionCallbacks( this )
			.addOnConnectionFailedListener( this )
			.addApi( Games.API ).addScope( Games.SCOPE_GAMES )
			.build();
		
		return true;
    }
    
    /**
     * After this the client is null. Null-checked methods become no-ops, but onStop and
     * onConnectionSuspended must not be called again.
     */
    public void shutdown()
    {
    	// Disconnect
		if ( mGoogleApiClient.isConnected() )
		{
			mGoogleApiClient.disconnect();
		}
		
		mGoogleApiClient = null;
    }
    
    /**
     * Intentionally empty: no connection is started on activity start.
     */
    public void onStart( Activity activity )
    {
    }
    
    /**
     * Disconnects without clearing state. A later signInGameServices call is needed to reconnect.
     */
    public void onStop()
    {
    	// Disconnect
    	if ( mGoogleApiClient.isConnected() )
    	{
    		mGoogleApiClient.disconnect();
    	}
    }
    
    /**
     * Always returns false, even for RC_SIGN_IN, so the caller keeps processing the result itself.
     */
    public boolean handleActivityResult( int requestCode, int resultCode, Intent data )
    {
    	// Was this meant for us?
    	if ( requestCode == RC_SIGN_IN )
    	{
    		// Inform the system that the sign-in is over
			mSignInProcessActive = false;
			// Both flags are cleared so the next onConnectionFailed is handled as a fresh failure.
			mResolvingConnectionFailure = false;
			
			// User was signed in?
    		if ( resultCode == Activity.RESULT_OK )
			{
				// Proceed with the connection
				mGoogleApiClient.connect();
			}
			else
			{
				// Let the gameplay object know that the sign in has completed unsuccessfully
				if ( RacersActivity.getInstance() != null )
				{
					// A cancelled or failed resolution is still reported as a sign-in change while
					// the client is disconnected.
					RacersActivity.getInstance().gameServicesSignInChanged();
				}
			}
    	}
    	
    	return false;
    }
    
    public boolean isSignedInGameServices()
    {
    	// Null-safe, so this returns false after shutdown.
    	return ((mGoogleApiClient != null) && mGoogleApiClient.isConnected());
    }
    
    /**
     * Clears the pending-leaderboard flag first. showLeaderboardDialog sets it only after calling
     * here, so that order must stay.
     */
    public void signInGameServices()
    {
    	// Reset the leaderboard trigger value
    	mShowLeaderboardOnSignIn = false;
    	
    	// Initiate a connect
		if ( mGoogleApiClient != null )
		{
			if ( mGoogleApiClient.isConnected() == false )
			{
		    	// Remember that the sign-in process is active,
		    	// so we know what to do when we get the callback
		    	mSignInProcessActive = true;
		    	
				mGoogleApiClient.connect();
			}
			else
			{
				// Let the gameplay object know that the sign in has completed successfully
				if ( RacersActivity.getInstance() != null )
				{
					// Already connected, so no onConnected callback will come. The game is
					// notified directly.
					RacersActivity.getInstance().gameServicesSignInChanged();
				}
			}
		}
    }
    
    /**
     * Returns "" when not signed in or when no current player is available.
     */
    public String getSignedInPlayerID()
    {
    	// Assume no ID is available
    	String playerID = "";
    	
    	// Retrieve the ID of the signed in player
		if ( isSignedInGameServices() )
		{
			Player p = Games.Players.getCurrentPlayer( mGoogleApiClient );
			if ( p != null )
			{
				playerID = p.getPlayerId();
			}
		}
		
		return playerID;
    }
    
    public String getSignedInPlayerName()
    {
    	// Assume no name is available
    	String playerName = "";
    	
    	// Retrieve the name of the signed in player
		if ( isSignedInGameServices() )
		{
			Player p = Games.Players.getCurrentPlayer( mGoogleApiClient );
			if ( p != null )
			{
				playerName = p.getDisplayName();
			}
		}
		
		return playerName;
    }
    
    public void submitScore( String leaderboardIdentifier, long score )
    {
		if ( RacersActivity.getInstance() != null )
		{
    		if ( (mGoogleApiClient != null) && mGoogleApiClient.isConnected() )
    		{
    			// Post a score to a leaderboard
    			Games.Leaderboards.submitScore( mGoogleApiClient, leaderboardIdentifier, score );
    		}
		}
    }
    
    /**
     * When signed out, this starts sign-in and marks the leaderboard as pending. onConnected then
     * calls back here once connected.
     */
    public void showLeaderboardDialog()
    {
    	// No sign in currently active?
		if ( isSignedInGameServices() == false )
		{
			// Now trigger the automatic sign in sequence
			signInGameServices();
			
			// Show the leaderboard on sign-in
			mShowLeaderboardOnSignIn = true;
		}
    	else if ( RacersActivity.getInstance() != null )
		{
			if ( mGoogleApiClient != null )
			{
				// Use the activity result call
				RacersActivity.getInstance().startActivityForResult( Games.Leaderboards.getAllLeaderboardsIntent( mGoogleApiClient ), RC_UNUSED );
			}
		}
    }
    
	/**
	 * Inner, non-static class, so onResult can call the outer getSignedInPlayerID.
	 */
	class ScoresLoadedListener implements ResultCallback<Leaderboards.LoadScoresResult>
	{
		/**
		 * Declared void, so this is an ordinary method, not a constructor. new
		 * ScoresLoadedListener() uses the implicit constructor.
		 */
		public void ScoresLoadedListener()
		{
		}

		@Override
	    public void onResult(Leaderboards.LoadScoresResult scoresResult)
		{
			if ( scoresResult != null )
			{
				Leaderboard lb = scoresResult.getLeaderboard();
				if ( lb != null )
				{
					String leaderboardID = lb.getLeaderboardId();
					
					LeaderboardScoreBuffer scores = scoresResult.getScores();
					if ( scores != null )
					{
						// Get the local player's ID so we can recognise their score
						String mainPlayerID = getSignedInPlayerID();
						if ( mainPlayerID == null )
						{
							mainPlayerID = "";
						}
						
						// Convert to the Java string array
						ArrayList<String> resultsArray = new ArrayList<String>();
						
						// Walk all scores returned
						for ( int i = 0; i < scores.getCount(); ++i )
						{
							// Get the score record
							LeaderboardScore currentScore = scores.get( i );
							if ( currentScore != null )
							{
								String playerID = "";
								String playerName = "";
								
								// Only other players get their ID and name filled in
								if ( (currentScore.getScoreHolder() != null) && ((currentScore.getScoreHolder().getPlayerId() == null) || (mainPlayerID.compareTo( currentScore.getScoreHolder().getPlayerId() ) != 0)) )
								{
									playerName = currentScore.getScoreHolderDisplayName();
									playerID = currentScore.getScoreHolder().getPlayerId();
								}
								
								// Each entry is "score\nID\nname", e.g. "4200\nxyz\nSam" for
								// another player or "4200\n\n" for the local player.
								String scoreString = Long.toString( currentScore.getRawScore() ) + "\n" + playerID + "\n" + playerName;
								
								resultsArray.add( scoreString );
							}
						}
						
						// The entries are copied into strings, so the buffer's data can be released
						scores.release();
						
						// Pass the data back to the native code
						if ( resultsArray.size() > 0 )
						{
							String[] convertedResultsArray = new String[resultsArray.size()];
							convertedResultsArray = resultsArray.toArray( convertedResultsArray );
							
							if ( RacersActivity.getInstance() != null )
							{
								RacersActivity.getInstance().leaderboardScoresReceived( leaderboardID, convertedResultsArray );
							}
						}
						else
						{
							if ( RacersActivity.getInstance() != null )
							{
								// null tells the native side the board returned no entries.
								RacersActivity.getInstance().leaderboardScoresReceived( leaderboardID, null );
							}
						}
					}
				}
			}
	    }
	}
	
	public void getLeaderboardScores( String leaderboardIdentifier )
	{
		if ( RacersActivity.getInstance() != null )
		{
    		if ( (mGoogleApiClient != null) && mGoogleApiClient.isConnected() )
    		{
    			// Up to 25 public, all-time scores centred on the signed-in player. Results arrive
    			// asynchronously in ScoresLoadedListener.
    			PendingResult<Leaderboards.LoadScoresResult> pendingScoreResult = Games.Leaderboards.loadPlayerCenteredScores( mGoogleApiClient, leaderboardIdentifier, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 25 );
    			
    			if ( pendingScoreResult != null )
    			{
    				// Register for the results!
    				pendingScoreResult.setResultCallback( new ScoresLoadedListener() );
    			}
    		}
		}
	}
	
	/**
	 * achievementIdentifier names a string resource in this package. Its value is the ID sent to
	 * Games. An unknown name gives 0 and nothing is unlocked.
	 */
	public void unlockAchievement( String achievementIdentifier )
	{
		if ( RacersActivity.getInstance() != null )
		{
    		if ( (mGoogleApiClient != null) && mGoogleApiClient.isConnected() )
    		{
    			// Query the resource ID
    			int res = RacersActivity.getInstance().getResources().getIdentifier( achievementIdentifier, "string", "com.rendaza.DiscDrivin2" );
    			if ( res != 0 )
    			{
    				// Unlock an achievement
    				Games.Achievements.unlock( mGoogleApiClient, RacersActivity.getInstance().getResources().getString( res ) );
    			}
    		}
		}
	}
	
    @Override
	public void onConnected( Bundle connectionHint )
	{
		// Let the gameplay object know that the sign in has completed successfully
		if ( RacersActivity.getInstance() != null )
		{
			// Also fires after a reconnect that follows onConnectionSuspended.
			RacersActivity.getInstance().gameServicesSignInChanged();
		}
		
		// Display of the leaderboard is pending?
		if ( mShowLeaderboardOnSignIn && isSignedInGameServices() )
		{
			// Reset the flag
			mShowLeaderboardOnSignIn = false;
			
			// Trigger the display
			showLeaderboardDialog();
		}
	}

	@Override
	public void onConnectionSuspended( int cause )
	{
		// Attempt to reconnect
		mGoogleApiClient.connect();
	}
	
	@Override
	public void onConnectionFailed( @NonNull ConnectionResult connectionResult )
	{
		// Could we be trying to reconnect in the middle of processing for a previous connection request?
		if ( mResolvingConnectionFailure == false )
		{
			// We handle connection failures for sign in events
			if ( mSignInProcessActive )
			{
				// Clear the flag so we won't repeat the last sign-in failure dialog again
				mSignInProcessActive = false;
				// Keeps the helper's return value. While it is true, later failures are ignored
				// until an RC_SIGN_IN result arrives.
				mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure( RacersActivity.getInstance(), mGoogleApiClient, connectionResult, RC_SIGN_IN, RacersActivity.getInstance().getString( R.string.sign_in_other_error ) );
			}
			else if ( RacersActivity.getInstance() != null )
			{
				// Failures outside an explicit sign-in only notify the game. No UI is shown.
				RacersActivity.getInstance().gameServicesSignInChanged();
			}
		}
	}
}
