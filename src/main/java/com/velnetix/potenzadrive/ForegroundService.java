/*
 * Keeps the app in the foreground with a persistent notification that reopens the vehicle screen
 * when tapped. On every start it builds the notification, makes sure a channel exists on Android 8
 * and later, and calls startForeground. Only then does it check whether the start carried the stop
 * action, and if so it removes the notification and ends itself.
 */
package com.velnetix.potenzadrive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class ForegroundService extends Service
{
    public IBinder onBind(final Intent intent) {
        return null;
    }
    
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // VehicleActivity.appContext must already be set, or getClass throws. Single-top plus
        // clear-top brings an existing instance of that activity forward instead of stacking a new
        // one.
        final Intent vehicleIntent = new Intent(this.getApplicationContext(), VehicleActivity.appContext.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A repeat call with request code 0 reuses the same pending intent and refreshes its
        // extras.
        final PendingIntent contentIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, vehicleIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), this.getString(R.string.CHANNEL_ID));
        builder.setSmallIcon(R.drawable.ic_potenza_drive_logo_white);
        builder.setContentTitle(this.getString(R.string.channel_description_premium));
        builder.setColor(Color.rgb(251, 195, 16));
        builder.setContentText(this.getString(R.string.channel_text));
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setAutoCancel(true);
        builder.setOngoing(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setCategory(NotificationCompat.CATEGORY_TRANSPORT);
        builder.setContentIntent(contentIntent);
        final NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8, a notification is shown only if its channel exists. Creating a channel
        // whose ID already exists does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelName = this.getString(R.string.channel_description_premium);
            final NotificationChannel notificationChannel = new NotificationChannel(this.getString(R.string.CHANNEL_ID), channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(channelName);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        else if (notificationManager != null) {
            // Before Android 8 the notification is also posted directly, under the same ID that
            // startForeground uses. That ID string resource must parse as an int, or parseInt
            // throws NumberFormatException.
            notificationManager.notify(Integer.parseInt(this.getString(R.string.NOTIFICATION_ID_premium)), builder.build());
        }
        final Notification foregroundNotification = builder.build();
        // Runs on every start, including one carrying the stop action, because the action is
        // checked only afterwards.
        this.startForeground(Integer.parseInt(this.getString(R.string.NOTIFICATION_ID_premium)), foregroundNotification);
        // Comparing against the literal first avoids nothing here, so both null checks are needed
        // before equals is called.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("STOP_ACTION")) {
            this.stopForeground(true);
            this.stopSelf();
        }
        // After being killed, the service may be restarted with a null intent, which the check
        // above allows for.
        return START_STICKY;
    }
}
