/*
 * Stand-in for JPush's push connection: not served by any registry. registerToken opens it in
 * this app: it keeps a registration id, the push state and the alias in SharedPreferences and
 * listens for pushed messages, which something sends to it as a broadcast with ACTION_PUSH:
 * EXTRA_MESSAGE (+ EXTRA_EXTRAS) is a custom message, else EXTRA_TITLE, EXTRA_CONTENT and
 * EXTRA_EXTRAS (+ EXTRA_BUILDER_ID) a notification, shown with the builder set for it. Messages,
 * notifications, their taps and the answers to alias operations go to the app's
 * JPushMessageReceiver as broadcasts (RECEIVE_MESSAGE, category = package). Without a connection
 * (not registered, or push turned off) messages are dropped and alias operations time out.
 */
package cn.jpush.android.api;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.UUID;

public class PushChannel {

    public static final String ACTION_PUSH = "cn.jpush.android.intent.PUSH";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_EXTRAS = "extras";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_BUILDER_ID = "builder_id";

    public static final String EXTRA_KIND = "cn.jpush.android.KIND";
    public static final String EXTRA_PAYLOAD = "cn.jpush.android.PAYLOAD";
    public static final int KIND_MESSAGE = 1;
    public static final int KIND_NOTIFICATION_ARRIVED = 2;
    public static final int KIND_NOTIFICATION_OPENED = 3;
    public static final int KIND_ALIAS_RESULT = 4;

    /**
     * JPush answers 6002 when an alias operation times out; this stub answers it whenever there is
     * no connection, at once and without retrying.
     */
    static final int CODE_TIMEOUT = 6002;

    private static final String ACTION_RECEIVE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    private static final String CHANNEL_ID = "jpush";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_STOPPED = "stopped";
    private static final String KEY_ALIAS = "alias";

    private static Context listening;
    private static final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            deliver(context, intent);
        }
    };
    private static final ArrayDeque<Integer> shown = new ArrayDeque<>();
    private static int lastNotificationId;

    private PushChannel() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    static boolean isStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    private static boolean isConnected(Context context) {
        return !getRegistrationId(context).isEmpty() && !isStopped(context);
    }

    /** Registers this app (keeping an earlier registration id) and listens for pushes; returns the id. */
    public static synchronized String open(Context context) {
        Context app = context.getApplicationContext();
        String registrationId = getRegistrationId(app);
        if (registrationId.isEmpty()) {
            // The id is a random UUID made on the device with its dashes taken out, unlike JPush,
            // whose registration id comes from its server.
            registrationId = UUID.randomUUID().toString().replace("-", "");
            prefs(app).edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
        }
        if (listening != app) {
            IntentFilter filter = new IntentFilter(ACTION_PUSH);
            if (Build.VERSION.SDK_INT >= 33) {
                app.registerReceiver(pushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                app.registerReceiver(pushReceiver, filter);
            }
            listening = app;
        }
        return registrationId;
    }

    /** Forgets the registration and the alias and stops listening. */
    public static synchronized void close(Context context) {
        Context app = context.getApplicationContext();
        prefs(app).edit().remove(KEY_REGISTRATION_ID).remove(KEY_ALIAS).apply();
        if (listening == app) {
            app.unregisterReceiver(pushReceiver);
            listening = null;
        }
    }

    public static void setStopped(Context context, boolean stopped) {
        prefs(context).edit().putBoolean(KEY_STOPPED, stopped).apply();
    }

    /** Sets the alias (null deletes it) and answers the receiver; without a connection it times out. */
    static void operateAlias(Context context, int sequence, String alias) {
        int errorCode = 0;
        if (!isConnected(context)) {
            errorCode = CODE_TIMEOUT;
        } else if (alias == null) {
            prefs(context).edit().remove(KEY_ALIAS).apply();
        } else {
            prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        }
        context.sendBroadcast(toReceiver(context, KIND_ALIAS_RESULT, new JPushMessage(sequence, alias, errorCode)));
    }

    private static void deliver(Context context, Intent push) {
        if (JPushInterface.debugMode) {
            Log.d("JPush", "push " + push.getExtras() + (isConnected(context) ? "" : " dropped: not connected"));
        }
        if (!isConnected(context)) {
            return;
        }
        String extras = push.getStringExtra(EXTRA_EXTRAS);
        if (push.hasExtra(EXTRA_MESSAGE)) {
            CustomMessage message = new CustomMessage(push.getStringExtra(EXTRA_MESSAGE), extras);
            context.sendBroadcast(toReceiver(context, KIND_MESSAGE, message));
            return;
        }
        String title = push.getStringExtra(EXTRA_TITLE);
        if (title == null) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        // Ids come from a counter that lives only in this process: they start again at 1 after a
        // restart. Each id is also the PendingIntent request code, so every notification keeps its
        // own tap payload.
        NotificationMessage message = new NotificationMessage(++lastNotificationId, title,
                push.getStringExtra(EXTRA_CONTENT), extras);
        BasicPushNotificationBuilder builder = JPushInterface.builders.get(push.getIntExtra(EXTRA_BUILDER_ID, 0));
        if (builder == null) {
            builder = JPushInterface.defaultBuilder != null
                    ? JPushInterface.defaultBuilder : new BasicPushNotificationBuilder(context);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent tap = PendingIntent.getBroadcast(context, message.notificationId,
                toReceiver(context, KIND_NOTIFICATION_OPENED, message),
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        manager.notify(message.notificationId, builder.build(context, CHANNEL_ID, message, tap));
        shown.add(message.notificationId);
        // Only notifications shown since this process started are counted, and ones the user
        // dismissed still count. Example: with a limit of 2, showing ids 1, 2 and 3 cancels 1.
        while (shown.size() > JPushInterface.latestNotificationNumber) {
            manager.cancel(shown.poll());
        }
        context.sendBroadcast(toReceiver(context, KIND_NOTIFICATION_ARRIVED, message));
    }

    private static Intent toReceiver(Context context, int kind, Serializable payload) {
        return new Intent(ACTION_RECEIVE)
                .addCategory(context.getPackageName())
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_KIND, kind)
                .putExtra(EXTRA_PAYLOAD, payload);
    }
}
