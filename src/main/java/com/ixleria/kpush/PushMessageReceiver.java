/*
 * Receives JPush callbacks and passes them on to the listeners held by the KPush singleton. Custom
 * messages and arrived notifications go to the message listener, and alias results go to
 * AliasOperatorHelper. Opening a notification parses its extras JSON into a PushModel and starts
 * PushHandleActivity with it, but only when a handle listener is registered. Each call into a
 * KPush listener checks that listener for null first, so an event that arrives before the app
 * registers a listener is only logged through KPushLog, or dropped where the callback does not
 * log.
 */
package com.ixleria.kpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.ixleria.kpush.log.KPushLog;
import com.ixleria.kpush.modle.KooCustomModel;
import com.ixleria.kpush.modle.PushModel;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 自定义 JPush 消息接收器
 */
@NBSInstrumented
public class PushMessageReceiver extends JPushMessageReceiver {

    /**
     * 接收推送了的一个状态改变
     *
     * @param context
     * @param connected
     */
    @Override
    public void onConnected(Context context, boolean connected) {
        KPushLog.log("链接/断开 服务器成功：[onConnected] " + connected);
    }


    /**
     * 接收推送了的一个 message
     *
     * @param context
     * @param customMessage
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        KPushLog.log("收到自定义消息：[onMessage] " + customMessage);
        if (KPush.getInstance().getPushMessageListener() != null) {
            // The custom message's extra string and its message body go into KooCustomModel
            // unchanged, with the extra string passed first.
            KPush.getInstance().getPushMessageListener().onCustomMessage(new KooCustomModel(customMessage.extra, customMessage.message));
        }
    }


    /**
     * 接收推送了的一个 通知消息
     *
     * @param context
     * @param notificationMessage
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        KPushLog.log("点击通知栏消息：[onNotifyMessageOpened] " + notificationMessage);
        try {
            // The handle listener is only checked for presence here and is never called directly;
            // the parsed PushModel goes to PushHandleActivity instead.
            if (KPush.getInstance().getPushHandleListener() != null) {
                // TextUtils.isEmpty covers both null and empty extras, and in either case the tap
                // opens nothing.
                if (!TextUtils.isEmpty(notificationMessage.notificationExtras)) {
                    Gson gson = new Gson();
                    // Gson fills the PushModel fields from JSON keys of the same names, and absent
                    // keys keep the Java defaults. Malformed JSON throws, the catch below swallows
                    // the exception, and no activity starts.
                    PushModel pushModel = (PushModel) NBSGsonInstrumentation.fromJson(gson, notificationMessage.notificationExtras, PushModel.class);
                    Intent intent = new Intent(context, PushHandleActivity.class);
                    // PushModel is Serializable, so it travels in the Intent as a serializable
                    // extra under the key pushModel.
                    intent.putExtra("pushModel", pushModel);
                    // NEW_TASK is needed to start an activity from a non-Activity Context such as
                    // the one a receiver gets. CLEAR_TOP clears any activities above an existing
                    // PushHandleActivity in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            // A failure while parsing or launching is only printed, and the tap then has no
            // visible effect.
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        KPushLog.log("收到通知栏消息：[onNotifyMessageArrived] " + notificationMessage);
        if (KPush.getInstance().getPushMessageListener() != null) {
            KPush.getInstance().getPushMessageListener().onNotifyMessageArrived(notificationMessage);
        }
    }

    /**
     * 接收推送了的一个 通知消息动作
     *
     * @param context
     * @param intent
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        KPushLog.log("[onMultiActionClicked] 用户点击了通知栏按钮");
        Bundle bundle = intent.getExtras();
        // The button's action extra is read under JPush's key, spelled exactly as shown, and its
        // value selects the branch below.
        String nActionExtra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            KPushLog.log("ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // All three known values and any unknown value only produce a log line; no button triggers
        // any other action.
        if (nActionExtra.equals("my_extra1")) {
            KPushLog.log("[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            KPushLog.log("[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            KPushLog.log("[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            KPushLog.log("[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        // Alias results go to the AliasOperatorHelper singleton after the base class has handled
        // them. They do not go through the message listener here.
        AliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
    }

    /**
     * 接收通知后被删除
     * @param context
     * @param notificationMessage
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        KPushLog.log("用户清除 Notifaction：[onNotifyMessageDismiss] " + notificationMessage);
    }


    /**
     * 注册成功接收 RegistrationId
     * @param context
     * @param registrationId
     */
    @Override
    public void onRegister(Context context, String registrationId) {
        KPushLog.log("[onRegister] " + registrationId);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        KPushLog.log("[onCommandResult] "+cmdMessage);
    }

    /**
     * Tag, tag-check and mobile-number results are passed only to the base class, without being
     * logged or forwarded.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        // Only the check's outcome and source are logged; no listener is told.
        KPushLog.log("[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }
}
