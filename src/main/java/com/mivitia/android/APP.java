/*
 * Application entry point that starts the app's SDKs, database and network layer, and offers
 * static helpers for toasts, the shared DaoSession and a login-conflict dialog. onCreate first
 * registers ActivityTracker and sets the static instance, because the SDKInit calls, initGreenDao
 * and the static helpers all read instance. KPush, GrowingIO, GreenDao and the network library are
 * set up directly in onCreate, while initSdks is handed to BackgroundExecutor.executeSerially.
 * showLoginConflictDialog relies on ActivityTracker to find the resumed activity and every live
 * one.
 */
package com.mivitia.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;

import androidx.annotation.StringRes;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.mivitia.android.database.AppDatabaseHelper;
import com.mivitia.android.download.apkdownloader.UpdateConfig;
import com.mivitia.android.download.apkdownloader.http.OkHttpUpdateHttpServiceImpl;
import com.mivitia.android.greendao.DaoSession;
import com.mivitia.android.home.MainActivity;
import com.mivitia.android.login.LoginActivity;
import com.mivitia.android.login.listener.LoginNotifier;
import com.mivitia.android.model.User;
import com.mivitia.android.player.model.GeneralNode;
import com.mivitia.android.utils.NetworkUtils;
import com.mivitia.android.utils.ToastUtils;
import com.mivitia.android.view.dialog.MessageDialog;
import com.mivitia.android.view.loadingview.StatusViewFactory;
import com.mivitia.android.view.loadingview.LoadingViewManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

@NBSInstrumented
public class APP extends Application {
    /**
     * Assigned in onCreate; getInstance returns null, and showToastById and initSdks would fail,
     * if reached before then.
     */
    private static APP instance;
    /**
     * Filled by initGreenDao from AppDatabaseHelper; getDaoSession returns null until onCreate has
     * run it.
     */
    private static DaoSession daoSession;
    public static List<GeneralNode> generalNodes;

    @Override
    public void onCreate() {
        // The NBS begin and end calls bracket all of onCreate, so every step between them counts
        // toward the measured application start.
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();
        // Registered before any other work so that every activity created afterwards lands in
        // ActivityTracker's list.
        registerActivityLifecycleCallbacks(new ActivityTracker());
        instance = this;
        disableHiddenApiWarning();
        SDKInit.initKPush(instance);
        // initSdks reads instance, so this hand-off must stay after the assignment above.
        BackgroundExecutor.executeSerially(this::initSdks);
        SDKInit.initGrowingIO(instance);
        initGreenDao();
        SDKInit.initNetLib(instance);
        LoadingViewManager.setCreator(new StatusViewFactory());
        NBSAppInstrumentation.applicationCreateEndIns();
    }

    private void initSdks() {
        SDKInit.initUpdate(instance);
        SDKInit.initBugly(instance);
        SDKInit.initXlog(instance);
        SDKInit.initKooAPM(instance);
        // Debug mode is switched on ahead of ARouter.init, and only in builds that NetworkUtils
        // does not report as product builds.
        if (!NetworkUtils.isProductBuild()){
            ARouter.openDebug();
        }
        ARouter.init(instance);
        initUpdater();
        NBSAppAgent.setLicenseKey(BuildConfig.TY_APPKEY).startInApplication(APP.this);

    }

    public static void showToast(String text) {
        showToastWithGravity(text, Gravity.CENTER);
    }

    public static void showToastById(@StringRes int resId) {
        String text = instance.getString(resId);
        showToastWithGravity(text, Gravity.CENTER);
    }

    public static APP getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Sets the same UpdateConfig options as SDKInit.initUpdate but without a failure listener;
     * initSdks calls both, this one second.
     */
    private void initUpdater() {
        UpdateConfig.getConfig().setDebug(true)
                .setWifiOnly(true)
                .setGetRequest(true)
                .setAutoMode(false)
                .setHttpService(new OkHttpUpdateHttpServiceImpl()).init(getInstance());
    }

    private void initGreenDao() {
        AppDatabaseHelper.init(instance);
        daoSession = AppDatabaseHelper.getDaoSession();
    }

    /**
     * Shared by both toast helpers; a null text is dropped silently, and both callers pass
     * centered gravity.
     */
    private static void showToastWithGravity(String text, int gravity) {
        if (text == null) return;
        ToastUtils.showToast(text, gravity);
    }

    /**
     * 关闭Android P的非sdk接口隐形检测。
     */
    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    private void disableHiddenApiWarning() {
        // Below API 28 nothing is changed. Otherwise the current ActivityThread is fetched through
        // its static currentActivityThread method and its mHiddenApiWarningShown field is set to
        // true. Any reflection failure is printed and ignored, so startup carries on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        super.attachBaseContext(base);
        NBSAppInstrumentation.attachBaseContextEndIns();
    }


    /**
     * Does nothing when ActivityTracker has no resumed activity. The positive button clears the
     * stored user, tells LoginNotifier the login has ended, finishes every tracked activity except
     * MainActivity instances, then starts LoginActivity from the activity captured when the dialog
     * was built.
     */
    public static void showLoginConflictDialog() {
        Activity activity = ActivityTracker.getCurrentActivity();
        if (activity == null) return;
        new MessageDialog.MessageDialogBuilder()
                .setButtonMode(2)
                .setMessage("您的账号已在其他设备登录，如非本人操作请及时修改密码")
                .setPositiveText("重新登录")
                .setPositiveListener(v -> {
                    VdsAgent.lambdaOnClick(v);
                    User.deleteUser();
                    LoginNotifier.getInstance().notifyLoginEnd();
                    List<Activity> activities = ActivityTracker.getActivities();
                    if (activities == null) return;
                    for (Activity ac : activities) {
                        if (ac instanceof MainActivity) continue;
                        ac.finish();
                    }
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                })
                .build(activity)
                .show();
    }

    public int getEnvType() {
        return 3;
    }
}
