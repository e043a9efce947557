/*
 * Exercises the logger end to end under Robolectric: it is set up with a warning level and a
 * temporary log directory, lines are written, and logs are uploaded to a MockWebServer through the
 * shared network client. setUp re-initialises the singleton before every test with a fresh folder,
 * while one server lives for the whole class. upload() configures NetworkManager and
 * KlogUploadSpec, starts the upload, then waits for the listener while pumping the main looper.
 * The upload tests check the signed query string, the multipart zip and its SHA-256, which files
 * are chosen, and that a refusal and a missing network both reach the listener.
 */
package com.tencent.mars.xlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import net.ixleria.lib.net.NetworkManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KlogTest {

    // ApiServiceClass keeps the service of the first upload host, so one server serves the class.
    private static MockWebServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * result[0] receives the URL of a successful upload and result[1] the failure message;
     * upload() clears both first, so a value from an earlier run cannot end the wait.
     */
    private final String[] result = new String[2];
    private File logDir;
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        logDir = new File(tmp.getRoot(), "ntce/logs");
        // At warning level, info lines are dropped; the "ntce" prefix matches the names the upload
        // test writes into logDir.
        Klog.getInstance().level(Klog.LEVEL_WARNING).logDir(logDir.getPath()).setContext(context).namePrefix("ntce").init();
    }

    @Test
    public void linesAtOrAboveLevelLandInFile() throws Exception {
        Klog.i("T", "info line");
        Klog.w("T", "warn line");
        Klog.e("T", "error line");
        // The appender is flushed before the file is read, so the lines just logged are on disk.
        Klog.appenderFlush(true);
        // Util.getLogName derives the current file's name from the same prefix that init()
        // received.
        String text = new String(Files.readAllBytes(new File(logDir, Util.getLogName("ntce")).toPath()), StandardCharsets.UTF_8);
        assertFalse(text.contains("info line"));
        assertTrue(text.contains("[T] warn line"));
        assertTrue(text.contains("[T] error line"));
    }

    /**
     * The network client and the upload spec both point at the class's one server, so the upload
     * request lands on this MockWebServer.
     */
    private void upload() throws Exception {
        NetworkManager.getInstance(context).setContext(context).setAppId("app-1").setSecurityKey("secret")
                .setBaseUrl(server.url("/").toString()).setHeaderMaps(new HashMap<>()).setDnsEnabled(false).start();
        Map<String, String> params = new HashMap<>();
        params.put("crashType", "2");
        KlogUploadSpec.getInstance().setSid("s1").setUploadCount(3).setParams(params)
                .setUploadDomainUrl(server.url("/").toString())
                .setUploadListener(new KlogUploadListener() {
                    @Override
                    public void uploadSuccess(String url) {
                        result[0] = url;
                    }

                    @Override
                    public void uploadFail(String errorMsg) {
                        result[1] = errorMsg;
                    }
                });
        result[0] = result[1] = null;
        Klog.getInstance().upLoadLog();
        // Polls up to 400 times with 50 ms sleeps (about 20 seconds), idling the main looper each
        // time so posted callbacks run; it stops as soon as either result slot is filled.
        for (int i = 0; i < 400 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String hex(String algorithm, byte[] data, String format) throws Exception {
        // A BigInteger with signum 1 treats the digest as unsigned, and the zero-padded format
        // keeps leading zeros: 32 hex digits for MD5, 64 for SHA-256.
        return String.format(format, new BigInteger(1, MessageDigest.getInstance(algorithm).digest(data)));
    }

    @Test
    public void uploadSendsNewestLogsAsSignedMultipartFile() throws Exception {
        // Four finished logs and one mmap2 buffer, stamped one second apart in name order, so
        // ntce_1 is the oldest and ntce_5 the newest.
        String[] names = {"ntce_1.xlog", "ntce_2.xlog", "ntce_3.xlog", "ntce_4.xlog", "ntce_5.mmap2"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(logDir, names[i]);
            Files.write(file.toPath(), names[i].getBytes(StandardCharsets.UTF_8));
            assertTrue(file.setLastModified(1_600_000_000_000L + i * 1000L));
        }
        // Code 0 with obj.url is the success answer; uploadSuccess should receive that URL.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"\",\"obj\":{\"url\":\"http://files/log.zip\"}}"));
        upload();
        assertEquals("http://files/log.zip", result[0]);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        HttpUrl url = request.getRequestUrl();
        assertEquals("/upload/log/file", url.encodedPath());
        assertEquals("s1", url.queryParameter("sid"));
        assertEquals("2", url.queryParameter("crashType"));
        assertEquals("app-1", url.queryParameter("app_id"));
        // Rebuilds the signature: every query parameter except validation, sorted by name, joined
        // as k=v with "&", then the key "secret" is appended and the whole is hashed with MD5,
        // e.g. "app_id=app-1&crashType=2&…" followed by "secret".
        Map<String, String> sorted = new TreeMap<>();
        for (String name : url.queryParameterNames()) {
            if (!name.equals("validation")) {
                sorted.put(name, url.queryParameter(name));
            }
        }
        StringBuilder joined = new StringBuilder();
        sorted.forEach((k, v) -> joined.append(joined.length() == 0 ? "" : "&").append(k).append('=').append(v));
        assertEquals(hex("MD5", (joined + "secret").getBytes(StandardCharsets.UTF_8), "%032x"), url.queryParameter("validation"));

        // The part named "file" holds a zip of the three newest logs; shaCode is its SHA-256.
        String boundary = request.getHeader("Content-Type").replaceFirst(".*boundary=", "");
        // ISO-8859-1 maps each byte to one char and back, so the zip bytes survive the trip
        // through a String unchanged.
        String body = request.getBody().readString(StandardCharsets.ISO_8859_1);
        assertTrue(body.contains("name=\"file\"; filename=\"ntce_"));
        // The file's data starts after the blank line that ends its part headers (the +4 skips
        // "\r\n\r\n") and ends at the CRLF before the next boundary.
        int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"file\"")) + 4;
        byte[] zip = body.substring(start, body.indexOf("\r\n--" + boundary, start)).getBytes(StandardCharsets.ISO_8859_1);
        assertEquals(hex("SHA-256", zip, "%064x"), url.queryParameter("shaCode"));
        TreeSet<String> entries = new TreeSet<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                entries.add(entry.getName());
            }
        }
        // With an upload count of 3, the three newest .xlog files are zipped; ntce_1.xlog is older
        // than these and the mmap2 file is not among them.
        assertEquals("[ntce_2.xlog, ntce_3.xlog, ntce_4.xlog]", entries.toString());
        // Five files remain: the originals stay and the zip built for the upload is gone.
        assertEquals(5, logDir.list().length); // the zip is deleted
    }

    @Test
    public void failedUploadReachesListener() throws Exception {
        Files.write(new File(logDir, "ntce_1.xlog").toPath(), new byte[]{1});
        // A non-zero code is a refusal, and its message should reach uploadFail.
        server.enqueue(new MockResponse().setBody("{\"code\":5,\"message\":\"refused\"}"));
        upload();
        assertNull(result[0]);
        assertTrue(result[1].contains("refused"));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next upload must fail with a message containing the expected
        // text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        upload();
        assertTrue(result[1].contains("无网络"));
        // The one log written here is still the only file, so neither failure leaves a zip behind.
        assertEquals(1, logDir.list().length);
    }
}
