package com.rendaza.DiscDrivin2.GooglePlayUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

// Helpers for the Google Play Games sign-in flow
public class BaseGameUtils
{
	/**
	 * Returns true while a resolution was started: its result comes back to the activity under
	 * requestCode. A failure that has no resolution is shown to the player with errorMessage.
	 */
	public static boolean resolveConnectionFailure( Activity activity, GoogleApiClient client, ConnectionResult result, int requestCode, String errorMessage )
	{
		// Can the player fix it (sign in, pick an account)?
		if ( result.hasResolution() )
		{
			try
			{
				result.startResolutionForResult( activity, requestCode );
				return true;
			}
			catch ( IntentSender.SendIntentException e )
			{
				// The resolution is gone, so connect again for a fresh result
				client.connect();
				return false;
			}
		}

		// Nothing to resolve: tell the player
		new AlertDialog.Builder( activity ).setMessage( errorMessage ).setNeutralButton( android.R.string.ok, null ).create().show();
		return false;
	}
}
