/*
 * Checks that the API service and the upload API send their calls to a local MockWebServer: a
 * course-open query with signed parameters, and a multipart file upload. setUp starts the server,
 * puts its URL in the mivitia.server system property and configures the shared NetworkManager from
 * ServerConfig before any call is made. Each test enqueues one canned JSON reply, makes the call
 * and blocks on it, then inspects the single request the server recorded. tearDown clears the
 * property and shuts the server down, so the next test starts on a new server.
 */
package com.mivitia.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.mivitia.android.ServerConfig;
import com.mivitia.android.model.UploadModel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.ixleria.lib.net.NetworkManager;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiServiceFactoryTest {

    private final MockWebServer server = new MockWebServer();
    private NetworkManager manager;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The tests depend on this property being in place before ServerConfig and the manager are
        // configured below; the requests they assert on arrive at this server.
        System.setProperty("mivitia.server", server.url("/").toString());
        Context context = RuntimeEnvironment.getApplication();
        ServerConfig config = ServerConfig.getInstance();
        manager = NetworkManager.getInstance(context).setContext(context).setAppId(config.getAppId())
                .setSecurityKey(config.getAppKey()).setBaseUrl(config.getBaseUrl())
                .setHeaderMaps(new HashMap<>()).setDnsEnabled(false);
        manager.start();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("mivitia.server");
        server.shutdown();
    }

    /**
     * Signs a minimal map holding only sid; the course test shows that the signed result also
     * carries app_id beside it.
     */
    private Map<String, String> signed() {
        Map<String, String> params = new HashMap<>();
        params.put("sid", "s1");
        return manager.signParams(params);
    }

    @Test
    public void courseOpenGoesToTheServerSigned() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"obj\":{\"open\":true}}"));
        // blockingFirst waits for the first emitted model, so the reply has been parsed before the
        // recorded request is read.
        assertTrue(ApiServiceFactory.getApiService().getCourseOpen(7L, signed()).blockingFirst().getObj().isOpen());
        // With a timeout, takeRequest returns null rather than blocking if nothing arrived, and
        // the next line then fails.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/course/7/open", request.getRequestUrl().encodedPath());
        assertEquals("mivitia-android", request.getRequestUrl().queryParameter("app_id"));
        assertEquals("s1", request.getRequestUrl().queryParameter("sid"));
    }

    @Test
    public void fileUploadIsMultipartToTheUploadHost() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"obj\":{\"url\":\"http://files/a.mp3\"}}"));
        // This file name must reappear in the multipart body, which the last assertion searches
        // for.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "1_a.mp3",
                RequestBody.create(MediaType.parse("multipart/form-data"), "audio"));
        UploadModel model = UploadApiProvider.getUploadApi().uploadFile(signed(), part).blockingFirst();
        assertEquals("http://files/a.mp3", model.getObj().getUrl());
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/upload/file", request.getRequestUrl().encodedPath());
        // The header carries a boundary parameter after the media type, so only its start is
        // compared.
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        assertTrue(request.getBody().readUtf8().contains("filename=\"1_a.mp3\""));
    }
}
