/* Stand-in for JPush's CustomPushNotificationBuilder: not served by any registry; shows the notification in the app's own layout. */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {

    public int layoutIconDrawable;
    public String developerArg0;

    private final int layoutId;
    private final int layoutIconId;
    private final int layoutTitleId;
    private final int layoutContentId;

    public CustomPushNotificationBuilder(Context context, int layoutId, int layoutIconId, int layoutTitleId,
                                        int layoutContentId) {
        super(context);
        this.layoutId = layoutId;
        this.layoutIconId = layoutIconId;
        this.layoutTitleId = layoutTitleId;
        this.layoutContentId = layoutContentId;
    }

    @Override
    Notification build(Context context, String channelId, NotificationMessage message, PendingIntent contentIntent) {
        Notification notification = super.build(context, channelId, message, contentIntent);
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        views.setImageViewResource(layoutIconId, layoutIconDrawable);
        views.setTextViewText(layoutTitleId, message.notificationTitle);
        views.setTextViewText(layoutContentId, message.notificationContent);
        notification.contentView = views;
        return notification;
    }
}
