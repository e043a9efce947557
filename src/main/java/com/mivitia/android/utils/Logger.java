/*
 * A static logging layer over Klog. The five level methods forward tag and message unchanged. The
 * two upload methods flush the appender and fill the shared KlogUploadSpec with the session id
 * from AdsPrefs and the upload URL from ServerConfig, then start Klog's upload.
 */
package com.mivitia.android.utils;

import com.mivitia.android.ServerConfig;
import com.tencent.mars.xlog.Klog;
import com.tencent.mars.xlog.KlogUploadListener;
import com.tencent.mars.xlog.KlogUploadSpec;

import java.util.HashMap;
import java.util.Map;

public class Logger {
    /**
     * Public and mutable; the level methods take their own tag argument and do not read this
     * field.
     */
    public static String tag = "XLOG_PLAYER_TAG";

    public static void verbose(String tag, String message) {
        Klog.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Klog.d(tag, message);
    }

    public static void info(String tag, String message) {
        Klog.i(tag, message);
    }

    public static void warning(String tag, String message) {
        Klog.w(tag, message);
    }

    public static void error(String tag, String message) {
        Klog.e(tag, message);
    }

    public static void uploadLogs() {
        // The flush comes first and upLoadLog last, with the spec filled in between; the upload
        // count here is 3, against 1 for crash reports.
        Klog.appenderFlush(true);
        KlogUploadSpec.getInstance()
                .setSid(AdsPrefs.getSid())
                .setUploadCount(3)
                .setUploadDomainUrl(ServerConfig.getInstance().getUploadUrl());
        Klog.getInstance().upLoadLog();
    }

    public static void uploadCrashLog(int crashType, String errorType, String errorMessage, String errorStack) {
        // Crash fields are sent as string parameters; crashType is converted with +"", so 2
        // becomes "2".
        Map<String, String> params = new HashMap<>();
        params.put("crashType", crashType+"");
        params.put("errorType", errorType);
        params.put("errorMessage", errorMessage);
        params.put("errorStack", errorStack);

        Klog.appenderFlush(true);
        KlogUploadSpec.getInstance()
                .setSid(AdsPrefs.getSid())
                .setUploadCount(1)
                .setParams(params)
                .setUploadDomainUrl(ServerConfig.getInstance().getUploadUrl())
                .setUploadListener(new KlogUploadListener() {
                    // Both listener callbacks are empty, so the outcome of the upload has no
                    // effect here.
                    @Override
                    public void uploadFail(String errorMsg) {

                    }

                    @Override
                    public void uploadSuccess(String content) {

                    }
                });
        Klog.getInstance().upLoadLog();
    }
}
