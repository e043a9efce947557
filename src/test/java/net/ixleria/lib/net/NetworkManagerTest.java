/*
 * Drives NetworkManager against a MockWebServer started fresh for each test. setUp configures the
 * shared instance with an app id, a key and the server's URL; call() sends one signed GET /ping
 * through Retrofit and waits for the RequestListener while pumping the main looper. The tests
 * check the MD5 signature over the sorted query and that a header set on one request does not
 * reach the next through the shared client. They also check how a 500, a dropped connection and a
 * refused connection map to IxleriaException codes and messages, and that with no network the call
 * fails with -1000 before anything is sent.
 */
package net.ixleria.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkManagerTest {

    /**
     * Retrofit turns ping into GET /ping, with the map's entries as query parameters, delivered as
     * an RxJava Observable.
     */
    interface Api {
        @GET("/ping")
        Observable<ResponseBody> ping(@QueryMap Map<String, String> params);
    }

    /**
     * Holds the outcome of one call: body on success, error from either error callback; call()
     * polls these two fields.
     */
    static class Result implements RequestListener<ResponseBody> {
        String body;
        IxleriaException error;

        @Override public void onRequestPre() { }
        @Override public void requestError(IxleriaException e) { error = e; }
        @Override public void onRequestError(IxleriaException e) { error = e; }
        @Override public void onRequestComplete() { }
        /**
         * The body is read into a String here because a ResponseBody can be read only once; an
         * IOException is rethrown unchecked.
         */
        @Override public void onRequestSuccess(ResponseBody result) {
            try {
                body = result.string();
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private final MockWebServer server = new MockWebServer();
    private NetworkManager manager;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server.start();
        context = RuntimeEnvironment.getApplication();
        // getInstance hands back a shared instance, so each test reconfigures it with its own
        // server's URL before start().
        manager = NetworkManager.getInstance(context).setContext(context).setAppId("app-1").setSecurityKey("secret")
                .setBaseUrl(server.url("/").toString()).setHeaderMaps(new HashMap<>()).setDnsEnabled(false);
        manager.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Result call() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("sid", "s1");
        Result result = new Result();
        // signParams is expected to add app_id and validation to the sid map;
        // signedRequestReachesServer checks both.
        manager.execute(manager.getRetrofit().create(Api.class).ping(manager.signParams(params)), result);
        // Up to 400 rounds of 50 ms (about 20 seconds); each round idles the main looper so
        // results posted there reach Result.
        for (int i = 0; i < 400 && result.body == null && result.error == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    private static String md5(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, hash));
    }

    @Test
    public void signedRequestReachesServer() throws Exception {
        server.enqueue(new MockResponse().setBody("pong"));
        assertEquals("pong", call().body);
        HttpUrl url = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
        assertEquals("app-1", url.queryParameter("app_id"));
        // Same check as the upload's: all parameters except validation, sorted, joined as k=v with
        // "&", then "secret" appended and hashed with MD5.
        Map<String, String> sorted = new TreeMap<>();
        for (String name : url.queryParameterNames()) {
            if (!name.equals("validation")) {
                sorted.put(name, url.queryParameter(name));
            }
        }
        StringBuilder joined = new StringBuilder();
        sorted.forEach((k, v) -> joined.append(joined.length() == 0 ? "" : "&").append(k).append('=').append(v));
        assertEquals(md5(joined + "secret"), url.queryParameter("validation"));
    }

    @Test
    public void requestsOwnHeaderIsNotSentWithLaterRequests() throws Exception {
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        // callFactory() is the OkHttp client behind Retrofit, so these raw calls pass through the
        // same interceptors as API calls.
        okhttp3.Call.Factory client = manager.getRetrofit().callFactory();
        client.newCall(new Request.Builder().url(server.url("/a")).header("token", "t1").build()).execute().close();
        client.newCall(new Request.Builder().url(server.url("/b")).build()).execute().close();
        assertEquals("t1", server.takeRequest().getHeader("token"));
        // The server records requests in order, so the second take is /b, which must carry no
        // token header.
        assertNull(server.takeRequest().getHeader("token"));
    }

    @Test
    public void serverErrorAndDroppedConnection() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        IxleriaException error = call().error;
        // A 500 must come back as code 500, with the status code at the end of the message.
        assertEquals(500, error.getErrorCode());
        assertEquals("网络服务异常:code:500", error.getErrorMessage());

        // DISCONNECT_AFTER_REQUEST lets the request arrive and then closes the socket without
        // answering.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        assertEquals("the APM's interceptor answers a dropped exchange with 503", 503, call().error.getErrorCode());

        server.shutdown(); // no server: the connection fails before the exchange that the APM times
        error = call().error;
        assertNotNull(error);
        // With the server shut down, the connection is refused before any exchange, which gives
        // code 0 and the 10002 message.
        assertEquals(0, error.getErrorCode());
        assertEquals("连接异常,请检查网络连接10002", error.getErrorMessage());
    }

    @Test
    public void noNetworkGivesMinus1000() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the manager see no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        IxleriaException error = call().error;
        assertEquals(-1000, error.getErrorCode());
        // A request count of 0 shows the network check stops the call before anything is sent.
        assertEquals(0, server.getRequestCount());
    }
}
