/*
 * Checks ApkDownloader.download against a MockWebServer. A good response must land in the cache
 * folder as update-<version>.apk and start an install intent through the app's file provider,
 * while an HTTP error must reach the failure listener set on UpdateConfig. setUp wires the
 * listener and the OkHttp service before each test. download() then polls the main looper until an
 * activity starts or an error arrives.
 */
package com.mivitia.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.mivitia.android.download.apkdownloader.UpdateConfig;
import com.mivitia.android.download.apkdownloader.http.OkHttpUpdateHttpServiceImpl;
import com.mivitia.android.model.CheckUpdateResponse;
import com.mivitia.android.model.entity.UpdateError;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApkDownloaderTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own server and queued
     * responses.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Filled by UpdateConfig's failure listener. download() stops polling as soon as it holds an
     * error.
     */
    private final List<UpdateError> errors = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        UpdateConfig.getConfig().setFailureListener(errors::add)
                .setHttpService(new OkHttpUpdateHttpServiceImpl()).init(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Intent download() throws Exception {
        // downloadUrl points at this test's server, so the download fetches the enqueued response.
        CheckUpdateResponse.ObjBean.AppVersionBean version = new Gson().fromJson(
                "{\"lastVersion\":\"2.0.0\",\"downloadUrl\":\"" + server.url("/app.apk") + "\"}",
                CheckUpdateResponse.ObjBean.AppVersionBean.class);
        ApkDownloader.download(app, version);
        Intent started = null;
        // Polls at most 200 times with 25 ms pauses, about 5 s in all. Idling the main looper lets
        // the finished download post the install activity.
        for (int i = 0; i < 200 && started == null && errors.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void downloadedApkGoesToTheInstaller() throws Exception {
        server.enqueue(new MockResponse().setBody("apk bytes"));
        Intent install = download();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.mivitia.android.updateFileProvider", install.getData().getAuthority());
        // The file name is built from lastVersion, here 2.0.0.
        File apk = new File(app.getCacheDir(), "update-2.0.0.apk");
        assertEquals("apk bytes", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void failedDownloadReachesTheFailureListener() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        // A 404 starts no activity and reports exactly one error.
        assertNull(download());
        assertEquals(1, errors.size());
    }
}
