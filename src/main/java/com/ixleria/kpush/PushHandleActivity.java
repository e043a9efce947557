/*
 * Invisible trampoline activity that turns a notification click into a callback on KPush's push
 * handle listener and then finishes. Clicks from the JPush channel carry a serialized PushModel
 * extra, which is passed on as is. Other clicks carry a JSON string in the intent data or the
 * "JMessageExtra" extra, which Gson parses into KooNotificationModel before its n_extras go to the
 * listener. The NBS calls wrap each lifecycle step for tracing.
 */
package com.ixleria.kpush;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ixleria.kpush.log.KPushLog;
import com.ixleria.kpush.modle.KooNotificationModel;
import com.ixleria.kpush.modle.PushModel;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 本Activity 是跳转的桥梁，只是将app代理出信息，并不做界面跳转
 * 1.如果是极光sdk，则将数据返回。
 * 2.如果是被OEM厂商拉起的，注意需要解析url和自定义参数
 */
@NBSInstrumented
public class PushHandleActivity extends AppCompatActivity {
    /**
     * Field for NBS tracing; nothing in this class reads or writes it.
     */
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        View view = new View(this);
        // An empty view is enough, because the activity finishes within onCreate.
        setContentView(view);
        handlePush();
        // Finishes right after the listener returns, so the listener is given an activity that is
        // about to close.
        finish();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 处理调轉激光頁面傳遞的參數(極光/廠商通道)
     */
    private void handlePush() {
        if (getIntent() == null) {
            return;
        }
        //极光SDK
        PushModel pushModel = (PushModel) getIntent().getSerializableExtra("pushModel");
        // A present PushModel ends handling here, even when no listener is set.
        if (pushModel != null) {
            //极光通道
            KPushLog.log("极光通道");
            if (KPush.getInstance().getPushHandleListener() != null) {
                KPush.getInstance().getPushHandleListener().pushHandle(this, pushModel);
            }
            return;
        }
        //1.第三方厂商
        String url = null;
        if (getIntent().getData() != null) {
            // The intent data is read first, and the extra is consulted only when the data is null
            // or empty.
            url = getIntent().getData().toString();
        }
        if (TextUtils.isEmpty(url)) {
            if (getIntent().getExtras() != null) {
                url = getIntent().getExtras().getString("JMessageExtra");
            }
        }
        KPushLog.log("厂商通道:" + url);
        // Only null stops here. An empty string still reaches Gson, and a null model or malformed
        // JSON throws inside the try and is only printed.
        if (null == url) {
            return;
        }
        try {
            if (KPush.getInstance().getPushHandleListener() != null) {
                Gson gson = new Gson();
                // The string must be JSON that matches KooNotificationModel's fields; the NBS call
                // wraps gson.fromJson for tracing.
                KooNotificationModel model = (KooNotificationModel) NBSGsonInstrumentation.fromJson(gson, url, KooNotificationModel.class);
                KPush.getInstance().getPushHandleListener().pushHandle(this, model.getN_extras());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The begin and end hooks bracket the super call, so NBS measures the framework's own
        // restart work.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
