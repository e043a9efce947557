/*
 * Exercises the APM monitor under Robolectric against a mock server that takes both the monitor's
 * report uploads and an API endpoint for the HTTP interceptor. Each test triggers one kind of
 * measurement: first-activity start-up, main-thread stalls, dropped frames, a timed HTTP call or a
 * reported error code. awaitMetric then reads uploaded reports until it finds that metric,
 * checking the session token along the way. Stalls are simulated by writing the Looper's dispatch
 * log lines by hand and advancing Robolectric's clock with SystemClock.sleep, so the measured
 * times come out exact.
 */
package com.ixleria.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixleria.apm.fps.LooperFpsSampler;
import com.ixleria.apm.okhttp3.OkHttpUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = KMonitorTest.ShadowProcessMemory.class)
public class KMonitorTest {

    /** Robolectric's ActivityManager answers no process memory; a device gives one entry a pid. */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // Gives one empty entry per requested pid, so an empty pid array gives an empty
            // answer.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
            }
            return infos;
        }
    }

    /**
     * These copy the lines Looper's message printer writes before and after each message; the
     * tests feed them to the printer to mark a message's start and end.
     */
    private static final String DISPATCHING = ">>>>> Dispatching to Handler (android.os.Handler) {1} null: 0";
    private static final String FINISHED = "<<<<< Finished to Handler (android.os.Handler) {1} null";

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Paths under /api get "pong" in two 2-byte chunks with no Content-Length header;
                // every other path, including /report, gets an empty 200.
                return request.getPath().startsWith("/api") ? new MockResponse().setChunkedBody("pong", 2) : new MockResponse();
            }
        });
        server.start();
        // KMonitor is a singleton, so each test reconfigures the same instance: stalls over 500 ms
        // count as blocks, and reports go to /report on this test's server.
        KMonitor.getInstance().config(RuntimeEnvironment.getApplication(), new com.ixleria.apm.config.Config.Builder()
                .setBlockTime(500).uploadUrl(server.url("/report").toString()).build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Takes the uploads until one carries the named metric and returns that metric's custom part. */
    private JsonObject awaitMetric(String name) throws InterruptedException {
        RecordedRequest request;
        // Each wait lasts up to 20 s; a null request means nothing more arrived and ends the loop
        // in failure.
        while ((request = server.takeRequest(20, TimeUnit.SECONDS)) != null) {
            if (!request.getPath().equals("/report")) {
                continue;
            }
            JsonObject report = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            if (!report.has("metrics")) {
                continue;
            }
            // Only the first entry of a report's metrics array is examined; reports without
            // metrics, or whose first metric has another name, are skipped.
            JsonObject metrics = report.getAsJsonArray("metrics").get(0).getAsJsonObject();
            if (metrics.getAsJsonObject("metric").get("metricName").getAsString().equals(name)) {
                // Every matching report must carry the session token from the monitor's current
                // config.
                assertEquals(KMonitor.getInstance().getConfig().sessionToken, report.get("sessionToken").getAsString());
                return metrics.getAsJsonObject("custom");
            }
        }
        fail(name + " was not uploaded");
        // Never reached because fail throws, but the compiler requires a return.
        return null;
    }

    @Test
    public void startedMonitorUploadsTheStartUpOfTheFirstActivity() throws Exception {
        KMonitor.getInstance().startMonitor();
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(Activity.class.getName(), awaitMetric("app_start_up_duration").get("currentActivity").getAsString());
    }

    @Test
    public void stalledMainThreadMessagesGiveAnrAndBlockMetrics() throws Exception {
        KMonitor.getInstance().startMonitor();
        // The main looper's message printer is read by reflection and fed lines directly, so no
        // real message has to run.
        Printer looperLog = ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging");
        looperLog.println(DISPATCHING);
        // Robolectric's SystemClock.sleep advances the simulated clock, so this stall measures
        // exactly 5000 ms.
        SystemClock.sleep(5000);
        // The ANR counter is expected while the message is still open, before its finished line is
        // written.
        awaitMetric("app_kadun_anr_counter");
        looperLog.println(FINISHED);
        assertEquals(5000, awaitMetric("app_kadun_android_duration").get("blockTime").getAsInt());

        // With a 500 ms block time, the 100 ms message must produce no block metric and the 600 ms
        // one must, so the next duration upload reads 600.
        for (long ms : new long[]{100, 600}) {
            looperLog.println(DISPATCHING);
            SystemClock.sleep(ms);
            looperLog.println(FINISHED);
        }
        assertEquals(600, awaitMetric("app_kadun_android_duration").get("blockTime").getAsInt());
    }

    @Test
    public void framesEndedBeforeTheFpsThreadRunsKeepTheirOwnTimes() throws Exception {
        AppActiveMonitor.getInstance().init(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup();
        LooperFpsSampler sampler = new LooperFpsSampler();
        CountDownLatch held = new CountDownLatch(1);
        // Holds the sampler's handler thread until the latch is released, so both frames below end
        // before that thread processes either of them.
        sampler.getHandler().post(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // Exactly one of the 600 ms and 10000 ms frames is expected under DROPPED_HIGH. That holds
        // only if each frame keeps the time measured when it ended, not the time when the held
        // thread gets to it.
        for (long ms : new long[]{600, 10000}) {
            sampler.dispatchBegin(0, null);
            SystemClock.sleep(ms);
            sampler.dispatchEnd();
        }
        held.countDown();
        assertEquals(1, awaitMetric("app_fps").getAsJsonObject("dropLevel").get("DROPPED_HIGH").getAsInt());
    }

    @Test
    public void networkInterceptorTimesARequest() throws Exception {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Adds the monitor's interceptors to the client's application interceptor list before the
        // client is built.
        OkHttpUtils.insertToOkHttpClientBuilder(builder.interceptors());
        try (Response response = builder.build().newCall(new Request.Builder().url(server.url("/api/ping")).build()).execute()) {
            assertEquals("pong", response.body().string());
        }
        JsonObject custom = awaitMetric("app_http_response_duration");
        assertEquals(server.url("/api/ping").toString(), custom.get("url").getAsString());
        assertEquals(200, custom.get("code").getAsInt());
        // "pong" is 4 bytes and the chunked answer carries no length header, so the expected 4
        // matches the body's length and not a header value.
        assertEquals(4, custom.get("responseSize").getAsLong());
    }

    @Test
    public void mobiErrorUploadsTheErrorCode() throws Exception {
        // Reports a failed call with URL, message and code directly; this test never calls
        // startMonitor.
        KMonitor.mobiError("http://api.example/login", "timeout", 1001);
        JsonObject custom = awaitMetric("app_mobi_errcoode_counter");
        assertEquals(1001, custom.get("code").getAsInt());
        assertEquals("timeout", custom.get("errorMessage").getAsString());
    }
}
