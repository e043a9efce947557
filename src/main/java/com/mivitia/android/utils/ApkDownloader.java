/*
 * Downloads a new version's APK and hands it to the system installer. The file goes to the
 * updater application's cache, is fetched off the main thread by UpdateConfig's HTTP service and
 * opened through UpdateFileProvider; any failure goes to UpdateConfig's failure listener.
 */
package com.mivitia.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.mivitia.android.download.apkdownloader.UpdateConfig;
import com.mivitia.android.model.CheckUpdateResponse;
import com.mivitia.android.model.entity.UpdateError;

import java.io.File;

public class ApkDownloader {

    private static final String TAG = "ApkDownloader";

    public static void download(Context context, CheckUpdateResponse.ObjBean.AppVersionBean appVersion) {
        UpdateConfig config = UpdateConfig.getConfig();
        File apk = new File(config.getApplication().getCacheDir(), "update-" + appVersion.getLastVersion() + ".apk");
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                if (config.isDebug()) {
                    Log.d(TAG, "download " + appVersion.getDownloadUrl() + " to " + apk);
                }
                config.getHttpService().download(appVersion.getDownloadUrl(), apk);
                main.post(() -> install(context, apk));
            } catch (Exception e) {
                UpdateError error = new UpdateError("下载新版本失败", e);
                if (config.getFailureListener() != null) {
                    main.post(() -> config.getFailureListener().onFailure(error));
                }
            }
        }).start();
    }

    private static void install(Context context, File apk) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updateFileProvider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
