/*
 * Runs the native game library inside an Android activity and connects it to platform services:
 * three ad networks, Flurry analytics, a game services manager, an IAP store manager, clipboard,
 * sharing and display queries. Public static methods reach the live activity through mInstance,
 * which onCreate sets first and onDestroy clears first. Methods that touch the UI post a Runnable
 * to the UI thread and check mInstance again inside it, because the activity may be gone by the
 * time it runs. Ad outcomes go back to native code through adNotifyResult for interstitials and
 * videoAdNotifyResult for rewarded videos. Lifecycle callbacks forward to Chartboost, the game
 * services manager and the frame handler in matched start/stop and resume/pause pairs.
 */
package com.rendaza.DiscDrivin2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.DatePicker;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.flurry.android.FlurryAgent;
import com.google.firebase.iid.FirebaseInstanceId;
import com.rendaza.RAppActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class RacersActivity extends RAppActivity {
	//----- Native library
	static {
		// A static initializer runs once when the class is first loaded, which is before onCreate,
		// so the native methods declared below are bound before any lifecycle code calls them.
		System.loadLibrary("DiscDrivin2_android");
	}

	//----- Globals
	private static RacersActivity mInstance = null;
	/**
	 * The same zone ID goes to AdColony.configure in onCreate and to requestInterstitial in
	 * showAdColonyVideoAd. Keeping it in one field keeps the two in step.
	 */
	private static String mAdColonyZoneID = "YOUR_ADCOLONY_ZONE_ID";
	
	//----- AppLovin
	AppLovinIncentivizedInterstitial mAppLovinVideoAd = null;
	/**
	 * Shared by the startup preload and by every showAppLovinVideoAd call. Its mShowAdWhenReceived
	 * flag decides whether a finished load plays at once or only waits.
	 */
	RacersAppLovinCallback mAppLovinVideoAdCallback = null;
    
	//----- Chartboost
	private boolean mChartboostVideoAdInProgress = false;
	/**
	 * Registered with Chartboost in onCreate. Interstitial display and load failure map to
	 * adNotifyResult, and rewarded video completion and failure map to videoAdNotifyResult.
	 */
	private ChartboostDelegate mRacersChartboostDelegate = new ChartboostDelegate() {
		@Override
		public void didDisplayInterstitial(String location) {
			adNotifyResult( true );
		}

		/*
		* In most cases, the interstitial ad being requested by the App has
		* already been Cached by the Chartboost SDK, and results in a showImpression callback.
		* If, however, the ad has failed to be cached for showing, but is being requested,
		* this callback will notify the App with relevant error messages.
		*/
		@Override
		public void didFailToLoadInterstitial(String  location, CBError.CBImpressionError error) {
			adNotifyResult( false );
		}
		
		/*
		* didCompleteRewardedVideo is called by Chartboost when video is watched, and includes the reward credit
		*/
		@Override
		public void didCompleteRewardedVideo(String location, int reward) {
			if ( mInstance != null )
			{
				mInstance.mChartboostVideoAdInProgress = false;
			}
			// Success is reported whether or not the in-progress flag was set, unlike the failure
			// path below.
			videoAdNotifyResult( true );
		}
		
		/*
		* This is called when an error occurs loading a video. We cancel watched video in case of error
		*/
		@Override
		public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
			// A failure is reported only for a request that showChartboostVideoAd marked as in
			// progress. Clearing the flag first keeps a repeated failure from reporting twice.
			if ( mInstance != null && mInstance.mChartboostVideoAdInProgress )
			{
				mInstance.mChartboostVideoAdInProgress = false;
				videoAdNotifyResult( false );
			}
		}
	};

	//----- AdColony
	private AdColonyInterstitialListener mAdColonyInterstitialListener = new AdColonyInterstitialListener()
	{
		// A filled request is shown at once. Its success is reported later from onClosed, so
		// nothing reaches native code here when an ad exists.
		@Override
		public void onRequestFilled(AdColonyInterstitial adColonyInterstitial)
		{
			if ( adColonyInterstitial != null )
			{
				// Show the filled ad
				adColonyInterstitial.show();
			}
			else
			{
				videoAdNotifyResult( false );
			}
		}
		@Override
		public void onRequestNotFilled(AdColonyZone zone)
		{
			// NO FILL... 
			videoAdNotifyResult( false );
		}
		// Closing the ad counts as a completed view. Nothing here checks how much of it was
		// watched.
		@Override
		public void onClosed(AdColonyInterstitial ad)
		{
			// Reward the user
			videoAdNotifyResult( true );
		}
	};

    /**
     * Held in a field and installed on the decor view in onCreate. It is created only when a
     * navigation bar is detected.
     */
    private View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener = null;
    /**
     * Created in onCreate and installed on the decor view, so every inset change reaches native
     * code as a safe zone.
     */
    private View.OnApplyWindowInsetsListener mOnApplyWindowInsetsListener = null;

    /**
     * Created only when useTriggeredRenderFrame() is true. onResume and onPause dereference it
     * under the same check, so the two conditions must stay identical.
     */
    private RacersChoreographerHandler mChoreographerHandler = null;

    /**
     * Null after onDestroy. Each static wrapper below checks it before use.
     */
    private GoogleGameServicesManager mGameServicesManager = null;

    /**
     * Lives from onCreate to onDestroy, where it is shut down and cleared.
     */
    private IAPStoreManager mIAPStoreManager = null;

    /**
     * Returns null before onCreate and after onDestroy, so every caller must check the result.
     */
    public static RacersActivity getInstance()
    {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // mInstance is assigned right after this call and before anything else, because
        // getAppVersion, hasNavBar and the AppLovin privacy calls below read mInstance rather than
        // this.
        super.onCreate(savedInstanceState);

        //----- Save instance
        mInstance = this;

        //----- Get version name
        getAppVersion();

        //----- Hide the navigation bar if the device has one and keep it hidden
        if (hasNavBar() == true)
        {
            // hideNavBar only sets SYSTEM_UI_FLAG_LOW_PROFILE. The listener installed next applies
            // it again one second after the system changes the UI visibility.
            hideNavBar();

            if (getWindow() != null && getWindow().getDecorView() != null)
            {
                if (mOnSystemUiVisibilityChangeListener == null)
                    mOnSystemUiVisibilityChangeListener = new RacersSystemUiVisibilityChangeListener();

                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(mOnSystemUiVisibilityChangeListener);
            }
        }

        //----- Keep screen on
        if (getWindow() != null)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //----- Set safe zone change watcher
        if (getWindow() != null && getWindow().getDecorView() != null)
        {
            if (mOnApplyWindowInsetsListener == null)
                mOnApplyWindowInsetsListener = new RacersApplyWindowInsetsListener();

            getWindow().getDecorView().setOnApplyWindowInsetsListener(mOnApplyWindowInsetsListener);
        }

        //----- Use frame handler if available
        if (useTriggeredRenderFrame() == true)
        {
            // Created once here. onResume registers its callback and onPause removes it, so frames
            // are driven only while the activity is in the foreground.
            mChoreographerHandler = new RacersChoreographerHandler();
        }

        //------ Init Google Game Services Manager
        mGameServicesManager = new GoogleGameServicesManager();
        mGameServicesManager.init(this);

        //------ Init IAP Store Manager
        mIAPStoreManager = new IAPStoreManager();
        mIAPStoreManager.init(this);

        //------ Configure ads
        // Users in a consent-requiring region are treated as both data and age restricted.
        boolean gdpr_region = doesLocaleRequireConsent();
        // At startup both restrictions follow the region alone; setThirdPartyDataRestrictions can
        // set them separately later. Example: a country code of FR makes gdpr_region true, so
        // AppLovin consent is off, the age restriction is on, Chartboost gets NO_BEHAVIORAL,
        // AdColony gets the "0" strings, and Flurry is not started.
        boolean data_restricted = false;
        boolean age_restricted = false;
        if ( gdpr_region )
        {
            data_restricted = true;
            age_restricted = true;
        }

        //----- AppLovin ad setup
        AppLovinPrivacySettings.setHasUserConsent(!data_restricted, mInstance.getApplicationContext());
        AppLovinPrivacySettings.setIsAgeRestrictedUser(age_restricted, mInstance.getApplicationContext());
        // The privacy settings are applied before initializeSdk so the SDK starts with them in
        // place.
        AppLovinSdk.initializeSdk(this);
        mAppLovinVideoAd = AppLovinIncentivizedInterstitial.create( this );
        mAppLovinVideoAdCallback = new RacersAppLovinCallback(true);
        mAppLovinVideoAdCallback.setShowAdWhenReceived( false );
        // Preloads a rewarded video with showAdWhenReceived false, so the ad is only cached and
        // showAppLovinVideoAd can usually play it without waiting.
        mAppLovinVideoAd.preload( mAppLovinVideoAdCallback );

        //----- Chartboost ad setup
        String appId = "YOUR_CHARTBOOST_APP_ID";
        String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
        // Consent is set before startWithAppId so Chartboost starts with the right data-use
        // setting.
        if ( data_restricted || age_restricted )
            Chartboost.setPIDataUseConsent( this, Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL  /* restricted */ );
        else
            Chartboost.setPIDataUseConsent( this, Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL /* unrestricted */ );
		Chartboost.startWithAppId(this, appId, appSignature);
		// Without this delegate, Chartboost results would never reach adNotifyResult or
		// videoAdNotifyResult.
		Chartboost.setDelegate(mRacersChartboostDelegate);
		Chartboost.onCreate(this);
		
		//----- AdColony ad setup
        AdColonyAppOptions ad_colony_options = new AdColonyAppOptions();
        // COPPA follows the age flag and GDPR follows the region, while CCPA is never marked as
        // required here. The consent strings are "0" when either restriction holds and "1"
        // otherwise.
        ad_colony_options.setPrivacyFrameworkRequired("COPPA", age_restricted);
        ad_colony_options.setPrivacyFrameworkRequired("GDPR", gdpr_region);
        ad_colony_options.setPrivacyFrameworkRequired("CCPA", false );
        if ( data_restricted || age_restricted )
        {
        	ad_colony_options.setPrivacyConsentString("GDPR", "0");
        	ad_colony_options.setPrivacyConsentString("CCPA", "0");
		}
        else
        {
        	ad_colony_options.setPrivacyConsentString("GDPR", "1");
        	ad_colony_options.setPrivacyConsentString("CCPA", "1");
		}
		// AdColony receives the options and the zone together. Later changes go through
		// setAppOptions in setThirdPartyDataRestrictions.
		AdColony.configure(this, ad_colony_options, "YOUR_ADCOLONY_APP_ID", mAdColonyZoneID);

		//----- Flurry analytics setup
        if ( !gdpr_region && !data_restricted && !age_restricted )
        {
            // Both restriction flags come from gdpr_region, so this test is the same as
            // !gdpr_region. Flurry is built only outside consent regions, and flurryLogEvent logs
            // only while a session is active.
            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .withDataSaleOptOut(true)
                    .build(this, "YOUR_FLURRY_API_KEY");
        }
    }

	@Override
	protected void onStart()
	{
		super.onStart();

		Chartboost.onStart(this);

		if ( mGameServicesManager != null )
			mGameServicesManager.onStart( this );
	}

	@Override
	protected void onResume()
	{
        super.onResume();
		Chartboost.onResume(this);

        // Hide nav bar again when resuming
		hideNavBar();

        // The frame callback is registered on every resume and removed in onPause, so the two
        // calls stay paired.
        if (useTriggeredRenderFrame() == true)
            mChoreographerHandler.addCallback();

        //----- Check the consent region if consent is not known yet
        int has_data_consent = hasDataConsent();
        if ( has_data_consent < 0 )
        {
            doesLocaleRequireConsent();
        }

        //----- Cancel all notifications
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears all of this app's notifications each time it returns to the foreground.
        notificationManager.cancelAll();
    }

	@Override
	public void onPause()
	{
		super.onPause();
		Chartboost.onPause(this);

		if (useTriggeredRenderFrame() == true)
			mChoreographerHandler.removeCallback();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Chartboost.onStop(this);

		if ( mGameServicesManager != null )
			mGameServicesManager.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Cleared before super.onDestroy, so a UI-thread Runnable already queued by a static
		// method sees null and returns without touching the activity being destroyed.
		mInstance = null;

        super.onDestroy();
		Chartboost.onDestroy(this);

		// Shutdown google game services
		if ( mGameServicesManager != null )
		{
			// The managers are shut down and set to null, so later static calls find them missing
			// and return false or an empty string.
			mGameServicesManager.shutdown();
			mGameServicesManager = null;
		}

		// Shutdown IAP store manager
		if ( mIAPStoreManager != null )
		{
			mIAPStoreManager.shutdown();
			mIAPStoreManager = null;
		}
    }

    // Only multi-character key events are forwarded as text input; all other key events go to the default handling,
    // so the back key reaches onBackPressed.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
    	boolean return_value = false;
    	
    	if (event != null)
    	{
	    	if ( event.getAction() == KeyEvent.ACTION_MULTIPLE )
	    	{
	    		// For ACTION_MULTIPLE events, getCharacters can carry several characters at once,
	    		// and the whole string is passed to native code in one call.
	    		String unicode_str = event.getCharacters();
	    		// An empty character string falls through to the default handling.
	    		if (unicode_str != null && unicode_str.length() > 0 )
				{
					handleKeyboardInput( unicode_str );
					return_value = true;
				}
	    	}
	    	if ( !return_value )
	    		return_value = super.dispatchKeyEvent( event );
    	}
    	
    	return return_value;
    }

    @Override
    public void onBackPressed()
    {
        // If a Chartboost interstitial is visible, its onBackButton() will return true and dismiss the interstitial without
        // exiting the app.
        if (!Chartboost.onBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results go to the game services manager first, and only results it does not claim reach
        // the default handling.
        boolean handled = false;

        // Google game services sign in
        if (!handled && mGameServicesManager != null)
            handled = mGameServicesManager.handleActivityResult(requestCode, resultCode, data);

        if (!handled)
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Installed on the decor view in onCreate. It turns each inset update into one native
     * safeZoneChanged call.
     */
    private class RacersApplyWindowInsetsListener implements View.OnApplyWindowInsetsListener
    {
        @Override
        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets)
        {
            //----- We only care about changes to the nav bar and status areas
            int bottom = insets.getSystemWindowInsetBottom();
            int top = insets.getSystemWindowInsetTop();
            int left = insets.getSystemWindowInsetLeft();
            // safeZoneChanged takes left, right, top, bottom, which is not the order the values
            // are read in here.
            int right = insets.getSystemWindowInsetRight();

            //----- Send changes
            if (getInstance() != null)
                getInstance().safeZoneChanged(left, right, top, bottom);

            // The insets are returned as received, without consuming them.
            return insets;
        }
    }

    /**
     * Any visibility value other than exactly SYSTEM_UI_FLAG_LOW_PROFILE schedules one hideNavBar
     * call a second later. Each change posts its own Runnable, so rapid changes can queue several
     * calls.
     */
    private class RacersSystemUiVisibilityChangeListener implements View.OnSystemUiVisibilityChangeListener
    {
        /**
         * Created on first use, on the thread that delivers visibility changes, and reused after
         * that.
         */
        Handler mHandler = null;

        // Re-hide the nav bar shortly after the system shows it again
        @Override
        public void onSystemUiVisibilityChange(int visibility)
        {
            //----- Schedule a delayed hide if the UI is not in low profile mode
            if (visibility != View.SYSTEM_UI_FLAG_LOW_PROFILE)
            {
                if (mHandler == null)
                    mHandler = new Handler();

                // The delay is in milliseconds before low profile mode is applied again.
                final int UI_NAV_BAR_HIDE_DELAYED_MSEC = 1000;

                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The instance is checked again because the activity may be destroyed
                        // during the delay.
                        if (getInstance() != null)
                            getInstance().hideNavBar();
                    }
                }, UI_NAV_BAR_HIDE_DELAYED_MSEC);
            }
        }
    }

    /**
     * A device counts as having a navigation bar when it runs API 14 or later and has no permanent
     * menu key; older versions always give false. It reads mInstance, so it needs onCreate to have
     * run.
     */
    public boolean hasNavBar()
    {
        boolean result = false;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            boolean hasMenuKey = ViewConfiguration.get(mInstance.getApplicationContext()).hasPermanentMenuKey();

            if (!hasMenuKey)
                result = true;
        }

        return result;
    }

    /**
     * Does nothing when no navigation bar is detected. Otherwise it sets the decor view to exactly
     * SYSTEM_UI_FLAG_LOW_PROFILE. The equality test skips the call only when that is already the
     * whole value, so any other combination of flags is replaced.
     */
    public void hideNavBar()
    {
        if (hasNavBar() == true)
        {
            Window window = getWindow();
            if (window != null)
            {
                View decorView = window.getDecorView();
                if (decorView != null)
                {
                    if (decorView.getSystemUiVisibility() != View.SYSTEM_UI_FLAG_LOW_PROFILE)
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                }
            }
        }
    }

    /**
     * Gives false when there is no activity or manager, so a caller cannot tell that case apart
     * from being signed out.
     */
    public static boolean isSignedInGameServices()
    {
    	boolean return_value = false;
    	
    	if ( mInstance != null && mInstance.mGameServicesManager != null )
    	{
    		return_value = mInstance.mGameServicesManager.isSignedInGameServices();
		}
    	
    	return return_value;
    }

    /**
     * Returns true once sign-in is queued on the UI thread, not when sign-in succeeds. The same
     * queue-then-recheck pattern is used by submitScore, showLeaderboardDialog and
     * getLeaderboardScores.
     */
    public static boolean signInGameServices()
    {
    	boolean return_value = false;
    	
    	if ( mInstance != null && mInstance.mGameServicesManager != null )
    	{
            mInstance.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mInstance == null || mInstance.mGameServicesManager == null)
                        return;

                    mInstance.mGameServicesManager.signInGameServices();
                }
            });

            return_value = true;
        }
    	
    	return return_value;
    }

    /**
     * An empty string stands for no activity or manager, as it does in gameServicesGetPlayerName.
     */
    public static String gameServicesGetPlayerID()
    {
    	String player_id = "";
    	
    	if ( mInstance != null && mInstance.mGameServicesManager != null )
    	{
    		player_id = mInstance.mGameServicesManager.getSignedInPlayerID();
		}    	
    	
    	return player_id;
    }
    
    public static String gameServicesGetPlayerName()
    {
    	String player_name = "";
    	
    	if ( mInstance != null && mInstance.mGameServicesManager != null )
    	{
    		player_name = mInstance.mGameServicesManager.getSignedInPlayerName();
		}
    	
    	return player_name;
    }

    public static boolean submitScore(final long value, final String leaderboard)
    {
    	boolean return_value = false;
    	
    	if ( mInstance != null && mInstance.mGameServicesManager != null )
    	{
	        mInstance.runOnUiThread(new Runnable()
	        {
	            @Override
	            public void run()
	            {
	                if (mInstance == null || mInstance.mGameServicesManager == null)
	                    return;

	                // The manager takes the leaderboard first and the value second, the reverse of
	                // this method's parameters.
	                mInstance.mGameServicesManager.submitScore(leaderboard, value);
	            }
	        });

            return_value = true;
    	}
    	
    	return return_value;
    }

    public static boolean showLeaderboardDialog()
    {
        boolean return_value = false;

        if ( mInstance != null && mInstance.mGameServicesManager != null )
        {
            mInstance.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mInstance == null || mInstance.mGameServicesManager == null)
                        return;

                    mInstance.mGameServicesManager.showLeaderboardDialog();
                }
            });

            return_value = true;
        }

        return return_value;
    }

    public static boolean getLeaderboardScores(final String leaderboard)
    {
        boolean return_value = false;

        if ( mInstance != null && mInstance.mGameServicesManager != null )
        {
            mInstance.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mInstance == null || mInstance.mGameServicesManager == null)
                        return;

                    mInstance.mGameServicesManager.getLeaderboardScores(leaderboard);
                }
            });

            return_value = true;
        }

        return return_value;
    }

    public static boolean adPreFetch()
    {
    	if ( mInstance == null )
    		return false;

		return false;
    }

    /**
     * Loads and shows a non-video interstitial. Each call makes a new callback: adReceived opens
     * the interstitial dialog, and adDisplayed or failedToReceiveAd reports to adNotifyResult.
     */
    public static void showAppLovinAd()
    {
    	if ( mInstance != null )
    	{
	    	mInstance.runOnUiThread(new Runnable()
	    		{
	    		    @Override
	    		    public void run()
	    		    {
	    		    	if ( mInstance == null )
	    		    		return;
	    		    	// mInstance.new is needed because RacersAppLovinCallback is an inner class
	    		    	// bound to an activity instance.
	    		    	RacersAppLovinCallback request_callback = mInstance.new RacersAppLovinCallback( false );
	                	AppLovinSdk.getInstance( mInstance ).getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL, request_callback );
	    		    }
	    		});
    	}
    }

    /**
     * Plays the preloaded rewarded video if it is ready. Otherwise it flags the shared callback to
     * show the next ad it receives and preloads again, so the request finishes in adReceived. The
     * result reaches native code from videoPlaybackEnded, or from failedToReceiveAd if the load
     * fails.
     */
    public static void showAppLovinVideoAd()
    {
    	if ( mInstance != null && mInstance.mAppLovinVideoAd != null && mInstance.mAppLovinVideoAdCallback != null )
    	{
	    	mInstance.runOnUiThread(new Runnable()
	    		{
	    		    @Override
	    		    public void run()
	    		    {
	    		    	if ( mInstance == null )
	    		    		return;
	    		    	if ( mInstance.mAppLovinVideoAd.isAdReadyToDisplay() )
	    		    	{
	    		    		// The shared callback acts as both the playback and the display
	    		    		// listener, so videoPlaybackEnded reports whether the video was fully
	    		    		// watched.
	    		    		mInstance.mAppLovinVideoAd.show(mInstance.getApplicationContext(), null, mInstance.mAppLovinVideoAdCallback, mInstance.mAppLovinVideoAdCallback);
	    		    	}
	    		    	else
    		    		{
	    	                // The flag is set before preload so an ad that arrives straight away
	    	                // is shown.
	    	                mInstance.mAppLovinVideoAdCallback.setShowAdWhenReceived( true );
	    		    		mInstance.mAppLovinVideoAd.preload( mInstance.mAppLovinVideoAdCallback );
	    		    	}
	    		    }
	    		});
    	}
    }

    /**
     * The result comes back through the Chartboost delegate, from didDisplayInterstitial or
     * didFailToLoadInterstitial.
     */
    public static void showChartboostAd()
    {
    	if ( mInstance != null )
    	{
	    	mInstance.runOnUiThread(new Runnable()
	    		{
	    		    @Override
	    		    public void run()
	    		    {
	    		    	Chartboost.showInterstitial("Default");
	    		    }
	    		});
    	}
    }

    public static void showChartboostVideoAd()
    {
    	if ( mInstance != null )
    	{
	    	mInstance.runOnUiThread(new Runnable()
	    		{
	    		    @Override
	    		    public void run()
	    		    {
	    		    	if ( mInstance == null )
	    		    		return;
	    		    	// The flag is set before the request so that didFailToLoadRewardedVideo
	    		    	// reports a failure for this request.
	    		    	mInstance.mChartboostVideoAdInProgress = true;
	    		    	Chartboost.showRewardedVideo("Default");
	    		    }
	    		});
    	}
    }

    /**
     * The result comes back to mAdColonyInterstitialListener, which shows a filled ad and reports
     * no fill as a failure.
     */
    public static void showAdColonyVideoAd()
    {
    	if ( mInstance != null)
    	{
	    	mInstance.runOnUiThread(new Runnable()
	    		{
	    		    @Override
	    		    public void run()
	    		    {
	    		    	if ( mInstance == null )
	    		    		return;
	    		    	AdColony.requestInterstitial(mAdColonyZoneID, mInstance.mAdColonyInterstitialListener);
	    		    }
	    		});
    	}	
    }

	/**
	 * Returns a Surface rotation constant, from 0 to 3 in quarter turns, or 0 when there is no
	 * activity.
	 */
	public static int getDeviceRotation()
	{
		int device_rotation = 0;
		
		if ( mInstance != null )
		{
			WindowManager windowManager = (WindowManager)mInstance.getSystemService(WINDOW_SERVICE);
			if ( windowManager != null )
				device_rotation = windowManager.getDefaultDisplay().getRotation();
		}
		
		return device_rotation;
	}

    /**
     * Falls back to 60 Hz when there is no activity or window manager.
     */
    public static float getDeviceRefreshRate()
    {
        float refresh_rate = 60;

        if ( mInstance != null )
        {
            WindowManager windowManager = (WindowManager)mInstance.getSystemService(WINDOW_SERVICE);
            if ( windowManager != null )
                refresh_rate = windowManager.getDefaultDisplay().getRefreshRate();
        }

        return refresh_rate;
    }

	/**
	 * -1 means there is no activity or window. Before the first layout, the decor view reports 0
	 * instead.
	 */
	public static int getViewWidth()
	{
		int view_width = -1;
		
		if ( mInstance != null )
		{
			Window win = mInstance.getWindow();
			if ( win != null && win.getDecorView() != null)
				view_width = win.getDecorView().getWidth();
		}

        return view_width;
	}

	public static int getViewHeight()
	{
		int view_height = -1;
		
		if ( mInstance != null )
		{
			Window win = mInstance.getWindow();
			if ( win != null && win.getDecorView() != null)
				view_height = win.getDecorView().getHeight();
		}
		
		return view_height;
	}

	/**
	 * The empty check runs on the UI thread, so an empty address is accepted here but opens
	 * nothing.
	 */
	public static void launchWebAddress( final String address )
	{
		if ( mInstance != null )
		{
			mInstance.runOnUiThread(new Runnable()
    		{
    		    @Override
    		    public void run()
    		    {
    		    	if ( address.isEmpty() == false && mInstance != null )
    		    	{
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
		                mInstance.startActivity(browserIntent);
					}
    		    }
    		});
		}
	}
	
	/**
	 * A network that is still connecting counts as reachable, so true does not promise that
	 * traffic can flow yet.
	 */
	public static boolean isInternetReachable()
	{
		boolean is_internet_reachable = false;
		
		if ( mInstance != null )
		{
		    ConnectivityManager cm = (ConnectivityManager) mInstance.getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	        if (netInfo != null && netInfo.isConnectedOrConnecting())
	        	is_internet_reachable = true;
		}
		
		return is_internet_reachable;
	}

	/**
	 * Falls back to "1.0" when there is no activity or the package lookup fails.
	 */
	public static String getAppVersion()
	{
		String app_version = "1.0";

		try
		{
			if ( mInstance != null )
			{
				PackageManager  package_manager = mInstance.getPackageManager();
				String			name = mInstance.getPackageName();
				if (package_manager != null && name != null)
				{
					PackageInfo info = package_manager.getPackageInfo(name, 0);
					if ( info != null )
						app_version = info.versionName;
				}
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// Ignore exception and just return default version
		}

		return app_version;
	}

	/**
	 * Returns true as soon as the chooser is queued, even if the activity is destroyed before it
	 * opens.
	 */
	public static boolean showShareDialog(final String message)
	{
		if ( mInstance == null )
			return false;
		
		mInstance.runOnUiThread(new Runnable()
    	{
    	    @Override
    	    public void run()
    	    {	
    	    	if ( mInstance == null )
    	    		return;
    	    	Intent sendIntent = new Intent();
    	    	
    	    	sendIntent.setAction( android.content.Intent.ACTION_SEND );
    	    	// The subject is the app_name string resource, and the chooser title is
    	    	// share_game_dialog_title.
    	    	sendIntent.putExtra( Intent.EXTRA_SUBJECT, mInstance.getResources().getText(R.string.app_name) );
    	    	sendIntent.putExtra(Intent.EXTRA_TEXT, message);
    	    	sendIntent.setType("text/plain");
    	    	mInstance.startActivity(Intent.createChooser(sendIntent, mInstance.getResources().getText(R.string.share_game_dialog_title)));
    	    }
    	});
		
		return true;
    }

	public static void copyToClipboard(final String str)
	{
		if ( mInstance == null )
			return;
		
		mInstance.runOnUiThread(new Runnable() {
		    @Override
		    public void run()
		    {
		    	// Empty strings are ignored rather than put on the clipboard.
		    	if ( str.isEmpty() == false && mInstance != null )
    		    {
    		    	// Get clipboard manager
    		        ClipboardManager clipboard = (ClipboardManager) mInstance.getSystemService(CLIPBOARD_SERVICE);
    		        
    		        // Copy as plain text with an empty label
    		        ClipData clip = ClipData.newPlainText("", str);
    		        clipboard.setPrimaryClip(clip);
    		    }
		    }
		});
	}

    /**
     * Returns the triggered rendering state for this version of Android
     */
    public static boolean useTriggeredRenderFrame()
    {
        return (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
    }

    /**
     * May return null, either when no FirebaseInstanceId exists or when no token is available yet.
     */
    public static String getPushDeviceToken()
    {
    	return FirebaseInstanceId.getInstance() != null ? FirebaseInstanceId.getInstance().getToken() : null;
    }

    /**
     * params[0] is the event name. A single extra entry is stored under "Value", and longer lists
     * are read as key, value pairs from index 1.
     */
    public static boolean flurryLogEvent(final String[] params)
    {
    	boolean return_value = false;
    	
    	// Returns false without logging when Flurry has no active session or params is empty.
    	if ( FlurryAgent.isSessionActive() && params.length >= 1 )
    	{
    		String event_name = params[0];
    		
    		HashMap<String,String> param_map = null;
    		
    		// Pre-process params if there are any parameters besides the event name
    		if ( params.length >= 2 )
    		{
        		param_map = new HashMap<String,String>();
    			
    	    	if ( params.length == 2 ) // If only one event parameter, put it in 'Value' key
    	    	{
    	        	param_map.put( "Value", params[1] ); // If there is only one parameter
        		}
        		else // Otherwise, alternate key, value loops
        		{
        	    	// Example: {"Race","Track","Oval","Car","Red"} gives {Track=Oval, Car=Red}.
        	    	// With 4 entries only params[1]=params[2] is stored, because ii=4 ends the
        	    	// loop. A repeated key keeps its last value.
        	    	for (int ii = 2; ii < params.length; ii = ii + 2)
        	    	{
        	            param_map.put( params[ii-1], params[ii] ); // Loop through pairs of key, value starting at 2nd parameter
        	    	}
        		}
    		} 
    		
    		// Logs an event with the given parameters
    		if ( param_map == null )
    		{
    			FlurryAgent.logEvent(event_name);
    		}
    		else
    			FlurryAgent.logEvent(event_name, param_map);
    		
    		return_value = true;
    	}
    	    	
    	return return_value;
    }

    /**
     * Applies the same consent mapping as onCreate to all three ad SDKs, but with each flag given
     * separately. Flurry is left as it is. AdColony's options are replaced through setAppOptions,
     * since configure has already run.
     */
    public static void setThirdPartyDataRestrictions(boolean in_data_restricted, boolean in_age_restricted, boolean in_gdpr_region)
    {
        // AppLovin consent and age restriction
        AppLovinPrivacySettings.setHasUserConsent(!in_data_restricted, mInstance.getApplicationContext());
        AppLovinPrivacySettings.setIsAgeRestrictedUser(in_age_restricted, mInstance.getApplicationContext());

        // Chartboost personal data use consent
        if ( in_data_restricted || in_age_restricted )
            Chartboost.setPIDataUseConsent(mInstance, Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL  /* restricted */ );
        else
            Chartboost.setPIDataUseConsent(mInstance, Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL /* unrestricted */ );

        // Set options for AdColony. This has both age and data restricted options
        AdColonyAppOptions ad_colony_options = new AdColonyAppOptions();
        ad_colony_options.setPrivacyFrameworkRequired("COPPA", in_age_restricted);
        ad_colony_options.setPrivacyFrameworkRequired("GDPR", in_gdpr_region);
        ad_colony_options.setPrivacyFrameworkRequired("CCPA", false );
        if ( in_data_restricted || in_age_restricted )
        {
            ad_colony_options.setPrivacyConsentString("GDPR", "0");
            ad_colony_options.setPrivacyConsentString("CCPA", "0");
        }
        else
        {
            ad_colony_options.setPrivacyConsentString("GDPR", "1");
            ad_colony_options.setPrivacyConsentString("CCPA", "1");
        }
        AdColony.setAppOptions(ad_colony_options);
    }

    /**
     * The locale country code must match an entry exactly, including case. For example, "DE" gives
     * true, while "US", "de" or a null code give false.
     */
    public static boolean doesLocaleRequireConsent()
    {
        // Countries that require consent
        final String cEEACountryCodes[] = { "AT", "BE", "BG", "HR", "CY", "CZ", "DK",
                                            "EE", "FI", "FR", "DE", "GR", "HU", "IE",
                                            "IS", "IT", "LV", "LI", "LT", "LU", "MT",
                                            "NL", "NO", "PL", "PT", "RO", "SK", "SI",
                                            "ES", "SE", "CH", "GB" };

        // What region / locale?
        String alpha_country_code = getLocaleCountryCode();
        boolean gdpr_region = Arrays.asList( cEEACountryCodes ).contains( alpha_country_code );

        return gdpr_region;
    }

    //------ Native notifications ------------------------------------------------------

    public native void adNotifyResult(final boolean result_success);
    public native void leaderboardScoresReceived(String leaderboard, String[] usernames);
    public native void forceFullServerRaceListUpdate();
    public native void videoAdNotifyResult(final boolean result_success);
    public native void triggerRenderFrame(final float time_delta);
    public native void pushDeviceTokenChanged(final String push_device_token);
    public native void safeZoneChanged(int left, int right, int top, int bottom);
    public native void handleKeyboardInput(final String unicode_str);
    public native void gameServicesSignInChanged();
    public native int  hasDataConsent();

    /**
     * Opens a date picker that starts on today's date and allows no future date. The chosen date
     * is only logged.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Uses the current activity as context, so it must be shown while the activity exists.
            DatePickerDialog dpd = new DatePickerDialog(RacersActivity.getInstance(), this, year, month, day);

            // Limit selection to today or earlier
            dpd.getDatePicker().setMaxDate(new Date().getTime());

            // Hide the calendar view
            dpd.getDatePicker().setCalendarViewShown(false);

            return dpd;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            // The month is zero-based as DatePickerDialog delivers it, so a day in March logs
            // month 2.
            Log.d("Ricochet", "Date = " + Integer.toString(month) + "/" + Integer.toString(day) + "/" + Integer.toString(year));
        }
    }

    //------- AppLovin interstitial callback -------------------------------------------------

    class RacersAppLovinCallback implements AppLovinAdLoadListener, AppLovinAdDisplayListener,
												   AppLovinAdVideoPlaybackListener
    {
    	/**
    	 * True for rewarded video loads and false for one-off interstitial loads. It decides which
    	 * native notification each callback sends.
    	 */
    	protected boolean	mVideoAd = true;
    	/**
    	 * Set by showAppLovinVideoAd when no ad is ready. It is cleared once an ad is shown or the
    	 * load fails.
    	 */
    	protected boolean	mShowAdWhenReceived = false;
    	
    	RacersAppLovinCallback( boolean video_ad)
    	{
    		mVideoAd = video_ad;
    	}
    	
		@Override
		public void adReceived(AppLovinAd ad)
		{
    	    if ( ad != null )
    	    {
    	    	if ( mVideoAd )
    	    	{
    	    		if ( mShowAdWhenReceived )
			        {
			    		// Clearing the flag after showing means later preloads only cache again
			    		// until showAppLovinVideoAd sets it anew.
			    		mAppLovinVideoAd.show(ad, RacersActivity.getInstance(), null, this, this, null);
			    		mShowAdWhenReceived = false;
			        }
    	    	}
				else
				{
					// Each interstitial gets a new dialog, with this callback as its display
					// listener, so adDisplayed reports success.
					AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create( AppLovinSdk.getInstance( RacersActivity.getInstance() ), RacersActivity.getInstance() );
					interstitialAd.setAdDisplayListener( this );
		        	interstitialAd.showAndRender(ad);
				}
    	    }	
		}
		
		public void setShowAdWhenReceived( boolean value )
		{
			mShowAdWhenReceived = value;
		}

		@Override
		public void failedToReceiveAd(int errorCode)
		{
    	    if ( RacersActivity.getInstance() != null )
    	    {
    	    	if ( mVideoAd  )
    	    	{
    	    		// Only a load that showAppLovinVideoAd waits on reports; the background preload
    	    		// fails quietly.
    	    		if ( mShowAdWhenReceived )
    	    			RacersActivity.getInstance().videoAdNotifyResult(false);
    	    		mShowAdWhenReceived = false;
    	    	}
		    	else
		    	{
		    		RacersActivity.getInstance().adNotifyResult(false);
		    	}
    	    }    	
		}

        // Interstitial callbacks

		@Override
		public void adDisplayed(AppLovinAd ad)
		{
	    	// Only interstitials report on display; videos report when playback ends.
	    	if ( RacersActivity.getInstance() != null )
	    	{
	    		if ( !mVideoAd )
	    			RacersActivity.getInstance().adNotifyResult(true);
	    	}				
		}

		@Override
		public void adHidden(AppLovinAd ad)
		{
			
		}

		// Video callbacks

		@Override
		public void videoPlaybackBegan(AppLovinAd ad)
		{
			// Do nothing
		}

		@Override
		public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched)
		{
	    	// Only a fully watched video counts as success.
	    	if ( RacersActivity.getInstance() != null )
	    	{
	    		if ( mVideoAd )
	    			RacersActivity.getInstance().videoAdNotifyResult(fullyWatched);
	    	}			
		}

    }
}
