/*
 * Downloads a new version's APK and hands it to the system installer. The file goes to the
 * updater application's cache, is fetched off the main thread by UpdateConfig's HTTP service and
 * opened through UpdateFileProvider; a notification shows the download's progress and, once it is
 * done, opens the installer again when tapped. Any failure removes it and goes to UpdateConfig's
 * failure listener.
 */
package com.mivitia.android.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.mivitia.android.download.apkdownloader.UpdateConfig;
import com.mivitia.android.model.CheckUpdateResponse;
import com.mivitia.android.model.entity.UpdateError;

import java.io.File;

public class ApkDownloader {

    private static final String TAG = "ApkDownloader";
    private static final String CHANNEL_ID = "update";
    private static final int NOTIFICATION_ID = 1001;

    public static void download(Context context, CheckUpdateResponse.ObjBean.AppVersionBean appVersion) {
        UpdateConfig config = UpdateConfig.getConfig();
        // Named by the new version, so each version gets its own file in the cache.
        File apk = new File(config.getApplication().getCacheDir(), "update-" + appVersion.getLastVersion() + ".apk");
        // Install and the failure listener are posted here so they run on the main thread, not on
        // the download thread.
        Handler main = new Handler(Looper.getMainLooper());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; on older systems NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder notification = NotificationUtils.buildNotification(context, CHANNEL_ID, null,
                NotificationUtils.getSmallIconResId(context), null, "正在下载新版本", appVersion.getLastVersion(), null,
                System.currentTimeMillis(), false, false).setOnlyAlertOnce(true);
        // A one-element array because the progress lambda cannot assign a captured local; it holds
        // the last percent shown and starts at -1 so the first callback always posts.
        int[] shown = {-1};
        new Thread(() -> {
            try {
                if (config.isDebug()) {
                    Log.d(TAG, "download " + appVersion.getDownloadUrl() + " to " + apk);
                }
                config.getHttpService().download(appVersion.getDownloadUrl(), apk, (done, total) -> {
                    // Whole percent by integer division, e.g. 512 of 2048 bytes gives 25; with a
                    // total of 0 or less it stays 0 and the bar is shown as indeterminate.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posting only when the percent changes keeps the notification from being
                    // rebuilt for every chunk.
                    if (percent != shown[0]) {
                        shown[0] = percent;
                        manager.notify(NOTIFICATION_ID, notification.setProgress(100, percent, total <= 0).build());
                    }
                });
                // Reached only when download returns without throwing.
                main.post(() -> install(context, apk, manager, notification));
            } catch (Exception e) {
                // Any exception, including one thrown from the progress callback, clears the
                // progress notification; the failure listener is optional.
                manager.cancel(NOTIFICATION_ID);
                UpdateError error = new UpdateError("下载新版本失败", e);
                if (config.getFailureListener() != null) {
                    main.post(() -> config.getFailureListener().onFailure(error));
                }
            }
        }).start();
    }

    private static void install(Context context, File apk, NotificationManager manager, NotificationCompat.Builder notification) {
        // The authority must match the FileProvider declared for the package name plus
        // ".updateFileProvider", or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updateFileProvider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK because context need not be an activity; the read grant lets the installer open
        // the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The same notification id replaces the progress entry. FLAG_IMMUTABLE is required for
        // PendingIntents on Android S and later.
        notification.setContentTitle("新版本下载完成").setContentText("点击安装").setProgress(100, 100, false).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        manager.notify(NOTIFICATION_ID, notification.build());
        context.startActivity(intent);
    }
}
