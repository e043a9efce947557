/*
 * Schedules JPush alias set and delete calls and handles their results, with retry. handleAction
 * caches each bean under its sequence number, then delays a set by 5 s through DelaySendHandler or
 * deletes at once. onAliasOperatorResult later looks the bean up by the sequence JPush reports and
 * notifies KPush's message listener. It then either drops the entry on success or schedules a 30 s
 * retry that re-enters handleAction with a new sequence. The static sequence counter and the cache
 * are shared by KPush, the handler and the result path.
 */
package com.ixleria.kpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.ixleria.kpush.log.KPushLog;

/**
 * 别名的管控类。
 */

public class AliasOperatorHelper {
    /**
     * The action codes also serve as Message.what, and ACTION_SET differs from DELAY_SEND_ACTION
     * so the handler can tell the two apart.
     */
    final static int ACTION_SET = 2;
    final static int ACTION_DELETE = 3;

    private static final int DELAY_SEND_ACTION = 1;

    private static AliasOperatorHelper mInstance = null;
    private Context context;

    /**
     * Shared counter for JPush sequence numbers. KPush pre-increments it before each operation and
     * the retry path increments it too, so each call gets a fresh key.
     */
    static int sequence = 1;

    /**
     * Keys are sequence numbers, and an entry is removed only on a successful result.
     */
    private SparseArray<Object> setActionCache = new SparseArray<>();
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * first calls getInstance; that thread must have a Looper.
     */
    private Handler delaySendHandler = new DelaySendHandler();

    private AliasOperatorHelper() {
    }

    static AliasOperatorHelper getInstance() {
        if (mInstance == null) {
            synchronized (AliasOperatorHelper.class) {
                if (mInstance == null) {
                    mInstance = new AliasOperatorHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Keeps the application context so the delayed handler can still use it later. A null argument
     * keeps the previously stored one.
     */
    private void init(Context context) {
        if (null != context) {
            this.context = context.getApplicationContext();
        }
    }

    private void put(int sequence, Object action) {
        setActionCache.put(sequence, action);
    }


    /**
     * 处理延迟发送的操作
     */
    private static class DelaySendHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_SEND_ACTION:
                    if (null != msg.obj && msg.obj instanceof AliasBean) {
                        // A retry takes a new sequence, so its result is matched to the bean as
                        // re-cached by handleAction.
                        sequence++;
                        AliasBean bean = (AliasBean) msg.obj;
                        if (AliasOperatorHelper.getInstance().context != null) {
                            AliasOperatorHelper.getInstance().handleAction(AliasOperatorHelper.getInstance().context, sequence, bean);
                        } else {
                            KPushLog.log("#unexcepted - context was null");
                        }
                    } else {
                        KPushLog.log("#unexcepted - msg obj was incorrect");
                    }
                    break;
                case ACTION_SET:
                    //延迟设置别名
                    if (null != msg.obj && msg.obj instanceof AliasBean) {
                        AliasBean bean = (AliasBean) msg.obj;
                        if (AliasOperatorHelper.getInstance().context != null) {
                            // Uses the sequence that handleAction stored in the bean, which
                            // matches the cache key used for the result lookup.
                            JPushInterface.setAlias(AliasOperatorHelper.getInstance().context, bean.sequence,bean.alias);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 处理操作分发
     */
    public void handleAction(Context context, int sequence, AliasBean aliasBean) {
        init(context);
        if (null == aliasBean) {
            KPushLog.log("aliasBean was null");
            return;
        }
        //缓存Sequence -> action
        put(sequence, aliasBean);
        // Caching happens before this switch, so even an unsupported action stays in the cache
        // under this sequence.
        switch (aliasBean.action) {
            case ACTION_SET:
                aliasBean.sequence = sequence;
                Message msg = Message.obtain();
                msg.what = ACTION_SET;
                msg.obj = aliasBean;
                // A set is deferred 5 s, while a delete goes straight to JPush.
                delaySendHandler.sendMessageDelayed(msg, 1000 * 5);
                break;
            case ACTION_DELETE:
                // The bean's own sequence stays 0 here; the result is still matched through the
                // cache key.
                JPushInterface.deleteAlias(context, sequence);
                break;
            default:
                KPushLog.log("unsupport alias action type");
                return;
        }
    }

    /**
     * 操作重试判断
     */
    private boolean retryActionIfNeeded(int errorCode, AliasBean aliasBean) {
        //返回6002或6014时延迟重试
        if (errorCode == 6002||errorCode == 6014) {
            // Any other error code is not retried. For these two codes a DELAY_SEND_ACTION message
            // carrying the bean reaches DelaySendHandler after 30 s.
            KPushLog.log("alias " + getActionStr(aliasBean.action) + " need retry");
            if (null != aliasBean) {
                Message msg = new Message();
                msg.what = DELAY_SEND_ACTION;
                msg.obj = aliasBean;
                //延迟发送数据
                delaySendHandler.sendMessageDelayed(msg, 1000 * 30);
                return true;
            }
        }
        return false;
    }

    /**
     * 处理alias api的回调结果
     */
    public void onAliasOperatorResult(Context context, JPushMessage message) {
        int sequence = message.getSequence();
        KPushLog.log("action - onAliasOperatorResult, sequence:" + sequence + ",alias:" + message.getAlias());
        init(context);
        // The reported sequence must match one passed to handleAction. Results for sequences that
        // are not cached, or were already removed, are only logged.
        AliasBean aliasBean = (AliasBean) setActionCache.get(sequence);
        if (null != aliasBean) {
            if (KPush.getInstance().getPushMessageListener() != null) {
                // The listener hears every matched result, success or failure, before any retry is
                // scheduled.
                KPush.getInstance().getPushMessageListener().onAliasResult(aliasBean.action, message.getErrorCode());
            }
            if (message.getErrorCode() == 0) {
                KPushLog.log("action -" + getActionStr(aliasBean.action) + " alias Success,sequence:" + sequence);
                setActionCache.remove(sequence);
            } else {
                KPushLog.log("Failed to " + getActionStr(aliasBean.action) + " alias, errorCode:" + message.getErrorCode());
                boolean needRetry = retryActionIfNeeded(message.getErrorCode(), aliasBean);
                if (!needRetry) {
                    KPushLog.log("RetryAction Alias errorCode:" + message.getErrorCode());
                }
            }
        } else {
            KPushLog.log("action - onAliasOperatorResult：获取缓存记录失败");
        }
    }

    /**
     * 初始化AliasBean
     */
    public AliasBean initAliasBean(String alias,int action) {
        // The sequence is filled in later, by handleAction for a set.
        AliasBean bean = new AliasBean();
        bean.alias = alias;
        bean.action = action;
        return bean;
    }

    private String getActionStr(int actionType) {
        switch (actionType) {
            case ACTION_SET:
                return "set";
            case ACTION_DELETE:
                return "delete";
            default:
                return "unkonw operation";
        }
    }


    /**
     * Carries one alias operation through the cache and the delayed messages. For a set, sequence
     * is the key JPush reports back.
     */
    public static class AliasBean {
        int sequence;
        int action;
        String alias;
        boolean isAliasAction;

        @Override
        public String toString() {
            return "AliasBean{" +
                    "sequence=" + sequence +
                    ", action=" + action +
                    ", alias='" + alias + '\'' +
                    ", isAliasAction=" + isAliasAction +
                    '}';
        }
    }
}
