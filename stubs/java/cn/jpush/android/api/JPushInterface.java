/* Stand-in for JPush's JPushInterface: not served by any registry; keeps the SDK's settings but the channel, hands alias operations and push state to PushChannel. */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class JPushInterface {

    static boolean debugMode;
    static int latestNotificationNumber = Integer.MAX_VALUE;
    static BasicPushNotificationBuilder defaultBuilder;
    static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debugMode) {
        JPushInterface.debugMode = debugMode;
    }

    public static void setChannel(Context context, String channel) {
    }

    public static String getRegistrationID(Context context) {
        return PushChannel.getRegistrationId(context);
    }

    public static boolean isPushStopped(Context context) {
        return PushChannel.isStopped(context);
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        latestNotificationNumber = maxNum;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }

    /**
     * The alias is kept only on this device and answered at once through a broadcast, unlike
     * JPush, which sends it to its server and answers later.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        PushChannel.operateAlias(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        PushChannel.operateAlias(context, sequence, null);
    }
}
