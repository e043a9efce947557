/*
 * Single entry point that configures and drives the JPush client. Callers chain setters on the one
 * instance, then call init, which needs a context and applies debug mode and channel before
 * registering a token with the app key. Alias binding and unbinding go through AliasOperatorHelper
 * with a fresh shared sequence number. AliasOperatorHelper and PushHandleActivity read back the
 * stored listeners when results and notification clicks arrive. Other methods forward to
 * JPushInterface or JPushUPSManager and only log their callbacks.
 */
package com.ixleria.kpush;

import android.app.Notification;
import android.content.Context;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSRegisterCallBack;
import cn.jpush.android.ups.UPSTurnCallBack;
import cn.jpush.android.ups.UPSUnRegisterCallBack;

import com.ixleria.kpush.listener.OnPushHandleListener;
import com.ixleria.kpush.listener.OnPushLogListener;
import com.ixleria.kpush.listener.OnPushMessageListener;
import com.ixleria.kpush.log.KPushLog;

public class KPush {
    private String jPushAppKey;
    /**
     * Sent to JPush by init unless replaced through setChannel.
     */
    private String channel = "developer-default";

    //debug
    private boolean debugMode = true;

    /**
     * Used by every JPush call here, so set it through context before init, setStatusBarDrawable
     * or any alias call.
     */
    private Context context;

    /**
     * A drawable resource id for the notification's small icon, 0 until set.
     */
    private int statusBarDrawable;

    private OnPushHandleListener pushHandleListener;
    private OnPushMessageListener pushMessageListener;
    private OnPushLogListener pushLogListener;

    private KPush() {
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, which the JVM
     * does once and thread-safely.
     */
    private static class KPushHolder {
        private static final KPush instance = new KPush();
    }

    public static KPush getInstance() {
        return KPushHolder.instance;
    }

    /**
     * 获取通知点击后打开的activity回调
     */
    public OnPushHandleListener getPushHandleListener() {
        return pushHandleListener;
    }

    /**
     * 获取别名操作结果回调
     */
    public OnPushMessageListener getPushMessageListener() {
        return pushMessageListener;
    }

    public OnPushLogListener getPushLogListener() {
        return pushLogListener;
    }

    /**
     * 设置 Context
     */
    public KPush context(Context context) {
        this.context = context;
        // Returns the same instance so setters can be chained before init.
        return KPush.this;
    }

    /**
     * 设置渠道（可选）
     */
    public KPush setChannel(String channel) {
        this.channel = channel;
        return KPush.this;
    }

    /**
     * 设置JPush AppKey
     */
    public KPush setJPushAppKey(String appKey) {
        this.jPushAppKey = appKey;
        return KPush.this;
    }

    /**
     * 设置通知栏小图标
     */
    public KPush setStatusBarDrawable(int statusBarDrawable) {
        this.statusBarDrawable = statusBarDrawable;
        // Rebuilds the default notification style at once with the current context, so context
        // must already be set.
        setStyleBasic();
        return KPush.this;
    }

    /**
     * 设置推送点击事件回调
     */
    public KPush pushHandleListener(OnPushHandleListener listener) {
        this.pushHandleListener = listener;
        return KPush.this;
    }

    /**
     * 设置推送消息回调
     */
    public KPush setPushMessageListener(OnPushMessageListener listener) {
        this.pushMessageListener = listener;
        return KPush.this;
    }

    /**
     * 设置日志回调
     */
    public KPush setPushLogListener(OnPushLogListener listener) {
        this.pushLogListener = listener;
        return KPush.this;
    }

    /**
     * 设置是否打开debug开关
     */
    public KPush enableDebug(boolean debugMode) {
        this.debugMode = debugMode;
        return KPush.this;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 初始化极光sdk
     */
    public void init(){
        // Without a context nothing is registered, and the problem is only logged.
        if (context==null){
            KPushLog.log("请您设置Context");
            return;
        }
        initPush();
    }

    private void initPush() {
        JPushInterface.setDebugMode(debugMode);
        JPushInterface.setChannel(context, channel);
        // The app key is whatever setJPushAppKey stored, or null if it was never called.
        registerPush(jPushAppKey);
    }

    /**
     * 极光推送注册
     */
    private void registerPush(String appKey) {
        JPushUPSManager.registerToken(context, appKey, null, null, new UPSRegisterCallBack() {
            @Override
            public void onResult(final TokenResult result) {
                // Only a return code of 0 counts as success, and only then is the registration id
                // read; both outcomes are only logged.
                if (result.getReturnCode() == 0) {
                    final String registrationID = JPushInterface.getRegistrationID(context);
                    KPushLog.log("登录了极光推送注册成功，设备token为：" + result.getToken() + "   设备registrationID为：" + registrationID);
                } else {
                    KPushLog.log("登录了极光推送注册失败，错误码：" + result.getReturnCode());
                }
            }
        });
    }

    /**
     * 极光推送注销token
     */
    public void unRegisterPush() {
        // The alias delete is sent before the token is unregistered, and neither waits for the
        // other's result.
        unBindAlias();
        JPushUPSManager.unRegisterToken(context, new UPSUnRegisterCallBack() {
            @Override
            public void onResult(TokenResult result) {
                if (result.getReturnCode() == 0) {
                    KPushLog.log("反注册成功：" + result.toString());
                } else {
                    KPushLog.log("反注册失败：" + result.toString());
                }
            }
        });
    }

    /**
     * 绑定别名
     */
    public void bindAlias(String alias) {
        // Rejects null and the literal strings "null", "" and "0", so nothing is cached or sent
        // for them.
        if (null == alias
                || alias.equals("null")
                || alias.equals("")
                || alias.equals("0")
                ) {
            return;
        }
        AliasOperatorHelper.AliasBean aliasBean = AliasOperatorHelper.getInstance().initAliasBean(alias, AliasOperatorHelper.ACTION_SET);
        // Pre-increment: with the counter at its initial 1, the first bind uses sequence 2.
        AliasOperatorHelper.getInstance().handleAction(context, ++AliasOperatorHelper.sequence, aliasBean);
    }
    /**
     * 解绑别名
     */
    public void unBindAlias() {
        // A delete needs no alias name, so an empty alias is stored.
        AliasOperatorHelper.AliasBean aliasBean = AliasOperatorHelper.getInstance().initAliasBean("", AliasOperatorHelper.ACTION_DELETE);
        AliasOperatorHelper.getInstance().handleAction(context, ++AliasOperatorHelper.sequence, aliasBean);
    }

    /**
     * 查询当前SDK是否已经被停止
     *
     * @return false=SDK并没有被停止， true=SDK已被停止
     */
    public boolean isPushStopped() {
        return JPushInterface.isPushStopped(context);
    }

    /**
     * 停止推送服务
     */
    public void turnOffPush() {
        JPushUPSManager.turnOffPush(context, new UPSTurnCallBack() {
            @Override
            public void onResult(TokenResult result) {
                if (result.getReturnCode() == 0) {
                    KPushLog.log("停止推送服务成功：" + result.toString());
                } else {
                    KPushLog.log("停止推送服务失败，错误码：" + result.getReturnCode());
                }
            }
        });
    }

    /**
     * 恢复推送服务
     */
    public void turnOnPush() {
        JPushUPSManager.turnOnPush(context, new UPSTurnCallBack() {
            @Override
            public void onResult(TokenResult result) {
                if (result.getReturnCode() == 0) {
                    KPushLog.log("恢复推送服务成功，设备token为：" + result.getToken());
                } else {
                    KPushLog.log("恢复推送服务失败，错误码：" + result.getReturnCode());
                }
            }
        });
    }

    /**
     * 设置保存最新的通知条数
     *
     * @param n 保存最新的消息条数。 最近5条，传入5即可
     */
    public void setLatestNotificationNumber(Context context, int n) {
        // Uses the context argument rather than the stored one.
        JPushInterface.setLatestNotificationNumber(context, n);
    }

    private void setStyleBasic() {
        // Called from setStatusBarDrawable. The flags are assigned rather than OR-ed, so only
        // auto-cancel and only the default sound apply.
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        //设置通知栏小图标
        builder.statusBarDrawable = statusBarDrawable;
        //设置为点击后自动消失
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        //设置为铃声
        builder.notificationDefaults = Notification.DEFAULT_SOUND;
        //设置通知样式
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

    /**
     * Registers a custom-layout builder under builder id 2, with the status bar icon as its layout
     * icon. The four ids are layout resources supplied by the caller.
     */
    private void setStyleCustom(int layoutId, int layoutIconId, int layoutTitleId, int layoutContentId) {
        //指定定制的 Notification Layout
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(context, layoutId, layoutIconId, layoutTitleId, layoutContentId);
        builder.layoutIconDrawable = statusBarDrawable;
        builder.developerArg0 = "developerArg2";
        JPushInterface.setPushNotificationBuilder(2, builder);
    }
}
