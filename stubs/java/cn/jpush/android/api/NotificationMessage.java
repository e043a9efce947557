/* Stand-in for JPush's NotificationMessage: not served by any registry; a pushed notification and its extras (JSON). */
package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Keeps only four fields, while JPush's message also carries more, such as msgId and appkey.
 */
public class NotificationMessage implements Serializable {

    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    NotificationMessage(int notificationId, String notificationTitle, String notificationContent,
                        String notificationExtras) {
        this.notificationId = notificationId;
        this.notificationTitle = notificationTitle;
        this.notificationContent = notificationContent;
        this.notificationExtras = notificationExtras;
    }

    @Override
    public String toString() {
        return "NotificationMessage{notificationId=" + notificationId
                + ", notificationTitle='" + notificationTitle + "', notificationContent='"
                + notificationContent + "', notificationExtras='" + notificationExtras + "'}";
    }
}
