/*
 * Checks RacersActivity's work with the platform on a game that is already launched and resumed.
 * It covers the start-up flags and consent, the frame loop, shutdown, keyboard and key input,
 * insets, system UI, device facts, text textures, intents, the clipboard, analytics, privacy, ads
 * and the date picker. Each test gets a fresh activity and an empty record of native calls from
 * RunningGame. It drives the activity through the controller, the main looper or the static
 * RacersActivity helpers. It then reads back either the shadow state of Android services or
 * calls(name), which holds the arguments the game received for each native method. Work that is
 * posted to the main looper only shows up after a call to idle or idleUntil.
 */
package com.rendaza.DiscDrivin2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.android.billingclient.api.BillingClient;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.flurry.android.FlurryEventRecordStatus;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class ActivityJobsTest extends RunningGame
{
    /**
     * The window's top view, which holds the system UI flags and receives the insets and
     * visibility changes dispatched in these tests.
     */
    private View decorView()
    {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void startSetsUpTheGame()
    {
        // RunningGame's setup has already taken the activity through onResume, so the static
        // instance must point at this activity.
        assertSame(activity, RacersActivity.getInstance());
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, decorView().getSystemUiVisibility());
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The consent question is asked exactly once during start-up; RunningGame resets the
        // recorded dataConsent to -1 before each launch.
        assertEquals(1, calls("hasDataConsent").size());
        // The default locale here is outside the consent region, so consent is granted and the
        // player is not age restricted.
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        assertFalse(AppLovinPrivacySettings.isAgeRestrictedUser(activity));
        assertTrue(FlurryAgent.isSessionActive());
        // Game services built but not signed in; no Play Store here, so billing is not available
        assertFalse(RacersActivity.isSignedInGameServices());
        assertFalse(IAPStoreManager.isIAPStoreAvailable());

        // Notifications are cleared each time the game comes back
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts one notification with id 7 so that the pause and resume cycle has something to
        // clear.
        notifications.notify(7, new Notification.Builder(activity, "default").setSmallIcon(R.drawable.ic_notify).build());
        controller.pause().resume();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void frameLoopReportsElapsedSecondsWhileResumed()
    {
        // Each idle moves the paused choreographer clock on by 16 ms; the first frame reports 0
        // seconds and each later one 0.016.
        idle();
        idle();
        idle();
        List<List<Object>> frames = calls("triggerRenderFrame");
        // The first argument of each triggerRenderFrame call is the elapsed time in seconds.
        assertEquals(Arrays.asList(0.0f, 0.016f, 0.016f), Arrays.asList(frames.get(0).get(0), frames.get(1).get(0), frames.get(2).get(0)));

        // No frames while paused; the first one after resuming starts again from 0
        controller.pause();
        // 200 ms would be about twelve frame intervals, so a count still at 3 shows that no frame
        // ran while paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(3, calls("triggerRenderFrame").size());
        controller.resume();
        idle();
        // Index 3 is the fourth frame overall and the first one after resuming.
        assertEquals(0.0f, calls("triggerRenderFrame").get(3).get(0));
    }

    @Test
    public void shutDownClearsTheInstance()
    {
        RacersActivity.signInGameServices();
        // The test signs in first so that shutdown has a connected client to close.
        idleUntil(RacersActivity::isSignedInGameServices);
        // Both clients are read by reflection before destroy, so that their own state can still be
        // checked afterwards.
        GoogleApiClient games = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mGameServicesManager"), "mGoogleApiClient");
        BillingClient billing = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mIAPStoreManager"), "mBillingClient");

        controller.pause().stop().destroy();
        assertNull(RacersActivity.getInstance());
        // The RAppActivity instance is expected to be cleared as well as the RacersActivity one.
        assertNull(com.rendaza.RAppActivity.getInstance());
        assertFalse(games.isConnected());
        assertEquals(BillingClient.ConnectionState.CLOSED, billing.getConnectionState());
        assertFalse(RacersActivity.isSignedInGameServices());
        assertFalse(IAPStoreManager.restoreIAPPurchases());
        // The static helpers fall back to their defaults
        assertEquals(-1, RacersActivity.getViewWidth());
        assertEquals(60f, RacersActivity.getDeviceRefreshRate(), 0f);
        assertEquals("1.0", RacersActivity.getAppVersion());
        assertFalse(RacersActivity.showShareDialog("gone"));
    }

    @Test
    public void keyboardShowsAndTypedTextReachesTheGame()
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        RacersActivity.showDeviceKeyboard(true);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        RacersActivity.showDeviceKeyboard(false);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // This constructor builds an ACTION_MULTIPLE event carrying the characters, the form in
        // which committed text arrives, so the activity handles it.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "Zoë", 0, 0)));
        // Single key presses and empty text are left unhandled
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(0, "", 0, 0)));
        // A null event is also left unhandled rather than throwing.
        assertFalse(activity.dispatchKeyEvent(null));
        // Only the one text event reached the game, with its accented characters unchanged.
        assertEquals(Arrays.asList(Arrays.asList((Object) "Zoë")), calls("handleKeyboardInput"));
    }

    @Test
    public void backButtonFinishesWithNoAdOnScreen()
    {
        // Once the window is up, the back key is handed on to onBackPressed
        idle();
        // A down and an up are both sent, as a real back press would send them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void safeZoneFollowsTheInsets()
    {
        // Insets.of takes left, top, right, bottom; the game gets left, right, top, bottom
        decorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(10, 20, 30, 40)).build());
        List<List<Object>> zones = calls("safeZoneChanged");
        // The newest call is the one these insets produced, so it is the one compared.
        assertEquals(Arrays.asList((Object) 10, 30, 20, 40), zones.get(zones.size() - 1));
    }

    @Test
    public void navBarIsHiddenAgainOneSecondLater()
    {
        // Clearing the flags and reporting the change is what the system does when it shows the
        // navigation bar.
        decorView().setSystemUiVisibility(0);
        decorView().dispatchSystemUiVisibilityChanged(0);
        // The flags are still 0 at 900 ms and back to low profile by 1000 ms, so the hide is
        // delayed by one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(0, decorView().getSystemUiVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, decorView().getSystemUiVisibility());
    }

    @Test
    public void deviceFactsComeFromTheSystemAndManifest()
    {
        // One frame lets the window lay out, so the view's size is no longer zero.
        idle();
        assertEquals("US", RacersActivity.getLocaleCountryCode());
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        assertEquals(Surface.ROTATION_90, RacersActivity.getDeviceRotation());
        // The refresh rate comes from the default display, not from the 60 Hz fallback used after
        // shutdown.
        assertEquals(activity.getWindowManager().getDefaultDisplay().getRefreshRate(), RacersActivity.getDeviceRefreshRate(), 0f);
        assertEquals(decorView().getWidth(), RacersActivity.getViewWidth());
        assertEquals(decorView().getHeight(), RacersActivity.getViewHeight());
        assertTrue(RacersActivity.getViewWidth() > 0 && RacersActivity.getViewHeight() > 0);
        // While the game runs, the version comes from the manifest.
        assertEquals("1.0.1", RacersActivity.getAppVersion());
        assertTrue(RacersActivity.useTriggeredRenderFrame());
        assertTrue(activity.hasNavBar());

        assertTrue(RacersActivity.isInternetReachable());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the internet counts as unreachable.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(RacersActivity.isInternetReachable());
    }

    @Test
    public void textTextureIsSizedToTheText()
    {
        // The result always has three ints, so indices 1 and 2 are read as the texture's width and
        // height.
        int[] texture = RacersActivity.createSystemTextTexture("Lap 1", "", 24f, 255, 255, 255, 0f, 0f);
        assertEquals(3, texture.length);
        assertTrue(texture[1] > 0 && texture[2] > 0);
        // A narrower maximum width wraps the text onto more lines
        int[] wrapped = RacersActivity.createSystemTextTexture("Lap 1 of 3, best lap", "sans-serif", 24f, 0, 0, 0, 40f, 0f);
        // With a maximum width of 40 the texture is exactly 40 wide, so the long text must wrap
        // onto more lines.
        assertEquals(40, wrapped[1]);

        // Empty text and a zero font size both give the failure result {-1, 0, 0}.
        assertArrayEquals(new int[] {-1, 0, 0}, RacersActivity.createSystemTextTexture("", "", 24f, 0, 0, 0, 0f, 0f));
        assertArrayEquals(new int[] {-1, 0, 0}, RacersActivity.createSystemTextTexture("Lap", "", 0f, 0, 0, 0, 0f, 0f));
    }

    @Test
    public void webAddressOpensAViewIntent()
    {
        // The empty address starts nothing: the final null shows that only one intent was started.
        RacersActivity.launchWebAddress("");
        RacersActivity.launchWebAddress("https://example.com/race");
        // The test idles before reading the started activity, so that any start posted to the main
        // looper has run.
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/race", started.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareOpensATitledChooser()
    {
        // True here because an instance exists; after shutdown the same call returns false.
        assertTrue(RacersActivity.showShareDialog("Beat my lap!"));
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share the game", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser wraps the real send intent, which carries the subject, the text and the
        // plain text type.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Disc Drivin' 2", send.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
        assertEquals("Beat my lap!", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", send.getType());
    }

    @Test
    public void clipboardTakesPlainText()
    {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        RacersActivity.copyToClipboard("RACE-42");
        // The empty copy leaves the earlier clip in place.
        RacersActivity.copyToClipboard("");
        idle();
        assertEquals("RACE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("text/plain", clipboard.getPrimaryClipDescription().getMimeType(0));
    }

    /** Records what reaches Flurry, and lets the real SDK log it too. */
    @Implements(FlurryAgent.class)
    public static class FlurryEvents
    {
        /**
         * Static, so it outlives each activity; the test that reads it clears it first.
         */
        static final List<String> logged = new ArrayList<>();

        @Implementation
        protected static FlurryEventRecordStatus logEvent(String name, Map<String, String> params)
        {
            // The parameters are copied into a TreeMap so that keys sort and the recorded string
            // is stable: track=hills and laps=3 record as {laps=3, track=hills}.
            logged.add(name + new TreeMap<>(params));
            // The Direct reflector calls the real static method, bypassing this shadow so that the
            // call does not loop back into it.
            return reflector(FlurryReflector.class).logEvent(name, params);
        }

        @ForType(FlurryAgent.class)
        interface FlurryReflector
        {
            @Static @Direct
            FlurryEventRecordStatus logEvent(String name, Map<String, String> params);
        }
    }

    /**
     * The shadow applies only to this test; instrumentedPackages lets Robolectric instrument
     * Flurry's classes so that the shadow can replace logEvent.
     */
    @Test
    @Config(shadows = FlurryEvents.class, instrumentedPackages = "com.flurry.android")
    public void analyticsEventsPairTheirParameters()
    {
        FlurryEvents.logged.clear();
        // A name alone returns true but is not recorded by the shadow, so it goes through some
        // logEvent form other than the shadowed name-and-map one.
        assertTrue(RacersActivity.flurryLogEvent(new String[] {"race_start"}));
        // Two strings: the second becomes the value under the key Value.
        assertTrue(RacersActivity.flurryLogEvent(new String[] {"race", "7"}));
        // From the second string onwards the strings pair up as key and value: track=hills, then
        // laps=3.
        assertTrue(RacersActivity.flurryLogEvent(new String[] {"race", "track", "hills", "laps", "3"}));
        // With no partner the last one is dropped
        assertTrue(RacersActivity.flurryLogEvent(new String[] {"race", "track", "hills", "laps"}));
        // An empty array returns false and records nothing.
        assertFalse(RacersActivity.flurryLogEvent(new String[0]));
        assertEquals(Arrays.asList("race{Value=7}", "race{laps=3, track=hills}", "race{track=hills}"), FlurryEvents.logged);
    }

    @Test
    public void privacyFollowsTheConsentRegion()
    {
        assertFalse(RacersActivity.doesLocaleRequireConsent());
        // The two calls set opposite values, so each AppLovin flag is seen both ways.
        RacersActivity.setThirdPartyDataRestrictions(true, false, true);
        assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
        assertFalse(AppLovinPrivacySettings.isAgeRestrictedUser(activity));
        RacersActivity.setThirdPartyDataRestrictions(false, true, false);
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        assertTrue(AppLovinPrivacySettings.isAgeRestrictedUser(activity));

        // The default locale is shared by the whole process, so it is restored in finally for the
        // tests that follow.
        Locale before = Locale.getDefault();
        try
        {
            // ENGLISH has no country, so it falls outside the region.
            Locale.setDefault(Locale.ENGLISH);
            assertFalse(RacersActivity.doesLocaleRequireConsent());
            // A game started in the region treats the player as data and age restricted
            Locale.setDefault(Locale.GERMANY);
            assertTrue(RacersActivity.doesLocaleRequireConsent());
            // A second activity is started under the German locale, and its start-up settings are
            // read back through the first activity's context.
            Robolectric.buildActivity(RacersActivity.class).setup();
            assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
            assertTrue(AppLovinPrivacySettings.isAgeRestrictedUser(activity));
        }
        finally
        {
            Locale.setDefault(before);
        }
    }

    @Test
    public void adsReportTheirResults()
    {
        assertFalse(RacersActivity.adPreFetch());
        // The video ad preloaded at the start fails without a result, as no video was asked for
        idleUntil(() -> false);
        assertTrue(calls("videoAdNotifyResult").isEmpty());
        RacersActivity.showChartboostAd();
        RacersActivity.showChartboostVideoAd();
        RacersActivity.showAdColonyVideoAd();
        RacersActivity.showAppLovinAd();
        RacersActivity.showAppLovinVideoAd();
        // Two plain ads report through adNotifyResult and three video ads through
        // videoAdNotifyResult.
        idleUntil(() -> calls("adNotifyResult").size() == 2 && calls("videoAdNotifyResult").size() == 3);
        // No ad network here: every request fails
        assertEquals(Arrays.asList(Arrays.asList((Object) false), Arrays.asList((Object) false)), calls("adNotifyResult"));
        assertEquals(Arrays.asList(Arrays.asList((Object) false), Arrays.asList((Object) false), Arrays.asList((Object) false)), calls("videoAdNotifyResult"));
    }

    @Test
    public void datePickerOpensOnTodayAndLogsThePick()
    {
        RacersActivity.DatePickerFragment picker = new RacersActivity.DatePickerFragment();
        // The picker goes through the activity's fragment manager, then a frame is idled so the
        // dialog is created.
        picker.show(activity.getFragmentManager(), "date");
        idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), dialog.getDatePicker().getYear());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), dialog.getDatePicker().getDayOfMonth());
        // The maximum date is at least one second before now, so today can still be picked.
        assertTrue(dialog.getDatePicker().getMaxDate() >= today.getTimeInMillis() - 1000);

        // The month is passed as 2 and logged as 2, giving month/day/year with no padding.
        picker.onDateSet(dialog.getDatePicker(), 2024, 2, 5);
        assertTrue(ShadowLog.getLogsForTag("Ricochet").stream().anyMatch(log -> log.msg.equals("Date = 2/5/2024")));
    }
}
