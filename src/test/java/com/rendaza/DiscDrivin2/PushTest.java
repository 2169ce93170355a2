/*
 * Checks how pushes are handled. RacersFirebaseMessagingService turns a data message into a
 * notification while the app is in the background, and into a race list refresh while it is not.
 * The token service passes the device token on to the game. The tests set the process importance,
 * build a RemoteMessage from key and value pairs, and read the posted notification back from the
 * notification manager's shadow.
 */
package com.rendaza.DiscDrivin2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

public class PushTest extends RunningGame
{
    private NotificationManager notifications()
    {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void sendToBackground()
    {
        // Reports this app's single process at cached importance, that is, in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** Delivers a data push as Firebase does, and returns the notification it left, if any. */
    private Notification push(String... data)
    {
        Bundle extras = new Bundle();
        // The arguments are read as key and value pairs.
        for (int i = 0; i < data.length; i += 2)
            extras.putString(data[i], data[i + 1]);
        Robolectric.setupService(RacersFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(extras));
        // Returns null when no notification with id 0 was posted.
        return shadowOf(notifications()).getNotification(0);
    }

    private static String text(Notification notification)
    {
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void backgroundPushPostsANotification()
    {
        sendToBackground();
        // YOUR_TURN_1 names a string whose placeholder is filled from the JSON array's one entry.
        Notification notification = push("body_loc_key", "YOUR_TURN_1", "body_loc_args", "[\"Sam\"]");
        assertEquals("Sam played. Your turn!", text(notification));
        assertEquals("Disc Drivin' 2", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.ic_notify, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        // With no badge, the notification's number is 0.
        assertEquals(0, notification.number);
        // The channel's sound is a raw resource addressed by its android.resource URI.
        assertEquals("android.resource://com.rendaza.DiscDrivin2/raw/sfx_charge_full_01", notifications().getNotificationChannel(notification.getChannelId()).getSound().toString());
        assertNotNull(activity.getResources().openRawResource(R.raw.sfx_charge_full_01));
        // A push in the background does not refresh the race list.
        assertTrue(calls("forceFullServerRaceListUpdate").isEmpty());
    }

    @Test
    public void pushTextComesFromTheBodyOrTheNamedString()
    {
        sendToBackground();
        // A literal body wins over a string key
        assertEquals("Race over", text(push("body", "Race over", "body_loc_key", "GAME_WON", "badge", "3")));
        assertEquals(3, shadowOf(notifications()).getNotification(0).number);
        // An empty body or badge counts as none
        assertEquals("Sam and Kim played. Your turn!", text(push("body", "", "badge", "", "body_loc_key", "YOUR_TURN_P2_T", "body_loc_args", "[\"Sam\",\"Kim\"]")));
        assertEquals(0, shadowOf(notifications()).getNotification(0).number);
        // Neither, or a key that names no string, gives a notification without text; each push replaces the last
        assertNull(text(push("race", "12")));
        assertNull(text(push("body_loc_key", "NO_SUCH_STRING", "body_loc_args", "[\"Sam\"]")));
        // Four pushes leave one notification.
        assertEquals(1, shadowOf(notifications()).size());
    }

    @Test
    public void foregroundPushRefreshesTheRaceList()
    {
        // With the default process state the app counts as in the foreground: no notification is
        // posted and the list is refreshed once.
        assertNull(push("body", "Your turn!"));
        assertEquals(1, calls("forceFullServerRaceListUpdate").size());
    }

    @Test
    public void pushTokenReachesTheGame()
    {
        Robolectric.setupService(RacersFirebaseInstanceIDService.class).onTokenRefresh();
        // The token is the one RunningGame writes to Firebase's preferences on the first
        // initialisation.
        assertEquals(Arrays.asList(Arrays.asList((Object) "token-7")), calls("pushDeviceTokenChanged"));
        assertEquals("token-7", RacersActivity.getPushDeviceToken());
    }
}
