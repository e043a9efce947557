/*
 * Helps post notifications. buildNotification packs a channel, icons, a content view, texts, an
 * intent, a time and two flags into a NotificationCompat.Builder, which the caller still has to
 * build and post. getSmallIconResId picks a small-icon resource.
 */
package com.mivitia.android.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.mivitia.android.R;

public class NotificationUtils {

    public static NotificationCompat.Builder buildNotification(Context context, String channelId, Bitmap largeIcon, int smallIcon,
                                                  RemoteViews contentView, String contentTitle, String contentText, PendingIntent pendingIntent,
                                                  long when, boolean usesChronometer, boolean showWhen) {
        // The builder is bound to channelId; largeIcon goes through setLargeIcon, and every other
        // argument is passed straight on.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setLargeIcon(largeIcon);
        builder.setSmallIcon(smallIcon);
        builder.setContent(contentView);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setContentIntent(pendingIntent);
        builder.setWhen(when);
        builder.setUsesChronometer(usesChronometer);
        builder.setShowWhen(showWhen);
        return builder;
    }

    /**
     * Looks for a drawable named nim_notification_small_icon in the app's package. getIdentifier
     * returns 0 when it is absent, so the method falls back to the application icon and then to
     * R.mipmap.ic_launcher.
     */
    public static int getSmallIconResId(Context ctx) {
        int smallIconResId = ctx.getResources().getIdentifier("nim_notification_small_icon", "drawable", ctx.getPackageName());
        if (smallIconResId == 0) {
            smallIconResId = ctx.getApplicationInfo().icon;
        }
        if (smallIconResId == 0) {
            smallIconResId = R.mipmap.ic_launcher;
        }
        return smallIconResId;
    }
}
