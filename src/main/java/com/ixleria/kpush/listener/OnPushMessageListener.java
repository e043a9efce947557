/*
 * Push event callbacks: PushMessageReceiver calls the first two, and onAliasResult reports an
 * alias action with its error code.
 */
package com.ixleria.kpush.listener;

import cn.jpush.android.api.NotificationMessage;

import com.ixleria.kpush.modle.KooCustomModel;

public interface OnPushMessageListener {
    void onNotifyMessageArrived(NotificationMessage notificationMessage);

    void onCustomMessage(KooCustomModel kooCustomModel);

    void onAliasResult(int action, int errorCode);
}
