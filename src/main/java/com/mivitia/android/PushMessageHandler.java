/*
 * The app's listener for KPush messages: notifications that arrived, custom (in-app) messages and
 * the answers to binding or removing the push alias. Each is written to the app's log under the
 * same tag as KPush's own log lines.
 */
package com.mivitia.android;

import com.ixleria.kpush.listener.OnPushMessageListener;
import com.ixleria.kpush.modle.KooCustomModel;
import com.mivitia.android.utils.Logger;

import cn.jpush.android.api.NotificationMessage;

public class PushMessageHandler implements OnPushMessageListener {
    private static final String TAG = "KPush:";

    @Override
    public void onNotifyMessageArrived(NotificationMessage notificationMessage) {
        Logger.info(TAG, "notification arrived: " + notificationMessage);
    }

    @Override
    public void onCustomMessage(KooCustomModel kooCustomModel) {
        Logger.info(TAG, "custom message: " + kooCustomModel);
    }

    @Override
    public void onAliasResult(int action, int errorCode) {
        // action 2 sets the alias (the user id, at login) and 3 deletes it (at logout); error code
        // 0 is success.
        Logger.info(TAG, "alias action " + action + " result " + errorCode);
    }
}
