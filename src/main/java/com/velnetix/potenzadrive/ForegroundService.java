package com.velnetix.potenzadrive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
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
        // FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_CLEAR_TOP
        final Intent addFlags = new Intent(this.getApplicationContext(), VehicleActivity.appContext.getClass()).addFlags(603979776);
        // 134217728 is FLAG_UPDATE_CURRENT. A repeat call with request code 0 reuses the same
        // pending intent and refreshes its extras.
        final PendingIntent activity = PendingIntent.getActivity(this.getApplicationContext(), 0, addFlags, 134217728);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), this.getString(R.string.CHANNEL_ID));
        builder.setSmallIcon(R.drawable.ic_potenza_drive_logo_white);
        builder.setContentTitle(this.getString(R.string.channel_description_premium));
        builder.setColor(Color.rgb(251, 195, 16));
        builder.setContentText(this.getString(R.string.channel_text));
        builder.setPriority(2);
        builder.setAutoCancel(true);
        builder.setOngoing(true);
        builder.setVisibility(1);
        builder.setCategory("transport");
        builder.setContentIntent(activity);
        final NotificationManager notificationManager = (NotificationManager)this.getSystemService("notification");
        // Channels exist only from API 26. The channel must exist before startForeground posts the
        // notification on it.
        if (Build.VERSION.SDK_INT >= 26) {
            final String string = this.getString(R.string.channel_description_premium);
            // Importance 4 is IMPORTANCE_HIGH, and 1 below is VISIBILITY_PUBLIC.
            final NotificationChannel notificationChannel = new NotificationChannel(this.getString(R.string.CHANNEL_ID), string, 4);
            notificationChannel.setDescription(string);
            notificationChannel.setLockscreenVisibility(1);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        else if (notificationManager != null) {
            // parseInt throws NumberFormatException if this string resource is not a plain
            // integer.
            notificationManager.notify(Integer.parseInt(this.getString(R.string.NOTIFICATION_ID_premium)), builder.build());
        }
        final Notification foregroundNotification = builder.build();
        // This runs before the stop check, so even a stop request briefly enters the foreground.
        this.startForeground(Integer.parseInt(this.getString(R.string.NOTIFICATION_ID_premium)), foregroundNotification);
        if (intent != null && intent.getAction() != null && intent.getAction().equals("STOP_ACTION")) {
            this.stopForeground(true);
            this.stopSelf();
        }
        // 1 is START_STICKY. After being killed, the service may be restarted with a null intent,
        // which the check above allows for.
        return 1;
    }
}
