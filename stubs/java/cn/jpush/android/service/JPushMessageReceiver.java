/* Stand-in for JPush's JPushMessageReceiver: not served by any registry; hands what PushChannel broadcasts to the callback for its kind, the rest do nothing. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.api.PushChannel;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Object payload = intent.getSerializableExtra(PushChannel.EXTRA_PAYLOAD);
        // Only the four kinds PushChannel sends are dispatched, and a missing or unknown kind does
        // nothing. So onRegister, onConnected and the tag and mobile number callbacks are never
        // called here, unlike JPush, which calls them itself.
        switch (intent.getIntExtra(PushChannel.EXTRA_KIND, 0)) {
            case PushChannel.KIND_MESSAGE:
                onMessage(context, (CustomMessage) payload);
                break;
            case PushChannel.KIND_NOTIFICATION_ARRIVED:
                onNotifyMessageArrived(context, (NotificationMessage) payload);
                break;
            case PushChannel.KIND_NOTIFICATION_OPENED:
                onNotifyMessageOpened(context, (NotificationMessage) payload);
                break;
            case PushChannel.KIND_ALIAS_RESULT:
                onAliasOperatorResult(context, (JPushMessage) payload);
                break;
        }
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }
}
