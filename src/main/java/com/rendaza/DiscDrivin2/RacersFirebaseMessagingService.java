/*
 * Handles incoming Firebase data messages in one of two ways, depending on whether this app's
 * process is at foreground importance. In the background, it builds the text from the data
 * payload, reads an optional badge count and posts a system notification that opens
 * RacersActivity. In the foreground, no notification is posted; instead the current
 * RacersActivity, if one exists, is asked for a full race list update. Messages with an empty data
 * map still reach the foreground branch.
 */
package com.rendaza.DiscDrivin2;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RacersFirebaseMessagingService extends FirebaseMessagingService {
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Both conditions must hold. The foreground check is repeated below, so each message takes
        // at most one of the two branches unless the app's state changes between the calls.
        if (remoteMessage.getData().size() > 0 && !isAppInForeground()) {
            String remoteNotificationStr = buildNotificationStringFromDataPayload(remoteMessage);
            int badgeNum = 0;
            String badgeStr = remoteMessage.getData().get("badge");
            // The badge defaults to 0 when missing or empty; a value that is not a decimal integer
            // makes parseInt throw NumberFormatException.
            if (badgeStr != null && !badgeStr.isEmpty()) {
                badgeNum = Integer.parseInt(badgeStr);
            }
            sendNotification(remoteNotificationStr, badgeNum);
        }
        if (isAppInForeground() && RacersActivity.getInstance() != null) {
            RacersActivity.getInstance().forceFullServerRaceListUpdate();
        }
    }

    private boolean isAppInForeground() {
        boolean isInForeground = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only this package's own process counts, and only at the foreground level.
                if (appProcess.processName.equals(getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isInForeground = true;
                    break;
                }
            }
        }
        return isInForeground;
    }

    /**
     * A literal body wins. Otherwise the text is the string resource named by body_loc_key,
     * formatted with the JSON array in body_loc_args. Returns null when neither key gives text, or
     * when body_loc_key names no string or body_loc_args is missing or no JSON array.
     */
    private String buildNotificationStringFromDataPayload(RemoteMessage remoteMessage) {
        String notificationStr = remoteMessage.getData().get("body");
        if (notificationStr == null || notificationStr.isEmpty()) {
            String remoteMessageFormatKey = remoteMessage.getData().get("body_loc_key");
            if (remoteMessageFormatKey == null || remoteMessageFormatKey.isEmpty()) {
                return null;
            }
            // getIdentifier returns 0 when no string resource has that name, so an unknown key
            // yields null rather than an exception.
            int resId = getResources().getIdentifier(remoteMessageFormatKey, "string", getPackageName());
            if (resId == 0) {
                return null;
            }
            String notificationFormatStr = getResources().getString(resId);
            if (notificationFormatStr == null || notificationFormatStr.isEmpty()) {
                return null;
            }
            String remoteMessageFormatArgs = remoteMessage.getData().get("body_loc_args");
            // A missing args key returns null, but an empty JSON array "[]" is accepted and
            // formats with no arguments.
            if (remoteMessageFormatArgs == null) {
                return null;
            }
            String[] formatStrArray = null;
            try {
                JSONArray jsonStringArray = new JSONArray(remoteMessageFormatArgs);
                int numArgs = jsonStringArray.length();
                formatStrArray = new String[numArgs];
                for (int i = 0; i < numArgs; i++) {
                    formatStrArray[i] = jsonStringArray.getString(i);
                }
            } catch (JSONException e) {
                return null;
            }
            // Example: a resource "%s laps" with body_loc_args ["3"] gives "3 laps". The cast
            // spreads the array as varargs instead of passing it as a single argument.
            notificationStr = String.format(notificationFormatStr, (Object[]) formatStrArray);
        }
        return notificationStr;
    }

    private void sendNotification(String messageBody, int badgeNum) {
        Intent intent = new Intent(this, RacersActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT lets the pending intent fire only once. CLEAR_TOP
        // closes any activities above an existing RacersActivity in its task rather than stacking
        // a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        String channelId = "default";
        Uri defaultSoundUri = Uri.parse("android.resource://com.rendaza.DiscDrivin2/raw/sfx_charge_full_01");
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId).setSmallIcon(R.drawable.ic_notify).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.discdrivin2icon)).setColor(-13796635).setContentTitle("Disc Drivin' 2").setContentText(messageBody).setAutoCancel(true).setSound(defaultSoundUri).setNumber(badgeNum).setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O. There the channel, not the builder, supplies the
        // sound and importance, and creating the "default" channel again does not change its
        // existing settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            NotificationChannel channel = new NotificationChannel(channelId, "Default", NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(defaultSoundUri, audioAttributes);
            notificationManager.createNotificationChannel(channel);
        }
        // The fixed id 0 means each new notification replaces the previous one rather than adding
        // another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
