/* Stand-in for JPush's BasicPushNotificationBuilder: not served by any registry; builds the notification for a pushed message. */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationFlags = Notification.FLAG_AUTO_CANCEL;
    public int notificationDefaults = Notification.DEFAULT_SOUND;

    public BasicPushNotificationBuilder(Context context) {
        statusBarDrawable = context.getApplicationInfo().icon;
    }

    Notification build(Context context, String channelId, NotificationMessage message, PendingIntent contentIntent) {
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(statusBarDrawable)
                .setContentTitle(message.notificationTitle)
                .setContentText(message.notificationContent)
                .setContentIntent(contentIntent)
                .setDefaults(notificationDefaults)
                .build();
        notification.flags |= notificationFlags;
        return notification;
    }
}
