/*
 * Static setup routines, one per third-party SDK, that APP calls during startup: initKPush,
 * initGrowingIO and initNetLib directly from onCreate, the rest from APP.initSdks. Each method
 * configures its library's builder or singleton and starts it; the class keeps no state of its
 * own.
 */
package com.mivitia.android;

import android.app.Application;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.ixleria.apm.KMonitor;
import com.ixleria.apm.config.Config;
import com.ixleria.kpush.KPush;
import com.mivitia.android.download.apkdownloader.UpdateConfig;
import com.mivitia.android.download.apkdownloader.http.OkHttpUpdateHttpServiceImpl;
import com.mivitia.android.download.apkdownloader.listener.OnUpdateFailureListener;
import com.mivitia.android.model.CrashInfo;
import com.mivitia.android.model.entity.UpdateError;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.utils.AppUtils;
import com.mivitia.android.utils.FileUtils;
import com.mivitia.android.utils.HttpLogger;
import com.mivitia.android.utils.Logger;
import com.mivitia.android.utils.NetworkUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Klog;

import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

public class SDKInit {

    public static void initUpdate(Application application) {
        // 自定义错误回调

        UpdateConfig.getConfig().setDebug(true)
                .setWifiOnly(true)
                .setGetRequest(true)
                .setAutoMode(false)
                .setFailureListener(new OnUpdateFailureListener() {
                    @Override
                    public void onFailure(UpdateError updateError) {

                    }
                }).setHttpService(new OkHttpUpdateHttpServiceImpl()).init(application);
    }

    public static void initKPush(Application application) {
        KPush.getInstance().context(application).enableDebug(BuildConfig.DEBUG)
                .setStatusBarDrawable(R.mipmap.ic_launcher)
                .setJPushAppKey(BuildConfig.JPUSH_APPKEY).
                        pushHandleListener((context, pushModel) -> {
                        }).setPushLogListener(s -> Logger.info("KPush:", s))
                .setPushMessageListener(new PushMessageHandler()).init();
    }

    public static void initGrowingIO(Application application) {
        Configuration configuration = new Configuration()
                .trackAllFragments()
                .setTestMode(BuildConfig.DEBUG)
                .setDebugMode(BuildConfig.DEBUG);
        GrowingIO.startWithConfiguration(application, configuration);
    }

    public static void initBugly(Application application) {
        BuglyStrategy strategy = new BuglyStrategy();
        // Before Bugly handles a crash, its details are saved through CrashInfo.saveCrash, and the
        // map from the superclass is returned unchanged. The method is synchronized, so crashes on
        // several threads are saved one after another.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                       String errorMessage, String errorStack) {
                CrashInfo.saveCrash(new CrashInfo(crashType, errorType, errorMessage, errorStack));
                return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
            }
        });

        Bugly.init(application, BuildConfig.BUGLY_APP_ID, BuildConfig.DEBUG, strategy);
        // The user id is read from AdsPrefs once, at init time, so it reflects whoever was stored
        // then.
        CrashReport.setUserId(AdsPrefs.getUserName());
    }

    public static void initNetLib(Application application) {
        // DNS use in the network library is turned on only for product builds; app id, key and
        // base URL all come from ServerConfig.
        boolean isProductionBuild = NetworkUtils.isProductBuild();
        NetworkManager.getInstance(application).setContext(application)
                .setAppId(ServerConfig.getInstance().getAppId())
                .setSecurityKey(ServerConfig.getInstance().getAppKey())
                .setBaseUrl(ServerConfig.getInstance().getBaseUrl())
                .setHeaderMaps(AppUtils.getCommonHeaders())
                .setLogger(new HttpLogger())
                .setDnsEnabled(isProductionBuild)
                .start();
    }

    public static void initXlog(Application application) {
        // The log level value is 2 in product builds and 1 otherwise.
        final int level = NetworkUtils.isProductBuild() ? 2 : 1;
        Klog.getInstance().level(level).logDir(FileUtils.getLogDir()).setContext(application).namePrefix("ntce").init();
    }

    public static void initKooAPM(Application application) {
        // Debug mode and release upload are mirrored: product builds upload and run without debug,
        // other builds the reverse. setBlockTime gets 500 and no splash activities are listed.
        // Metrics go to the app's own server.
        KMonitor.getInstance().config(application, new Config.Builder().isDebug(!NetworkUtils.isProductBuild())
                .isUploadRelease(NetworkUtils.isProductBuild())
                .uploadUrl(ServerConfig.getInstance().getUploadUrl() + "apm/report")
                .setBlockTime(500).splashActivities(null)
                .common(AppUtils.getCommonHeaders())
                .build()).startMonitor();
    }
}
