/*
 * Runs a WeChat login end to end under Robolectric. The handler is configured and started, and a
 * WeChat auth response carrying a code is delivered to WXEntryActivity. The mock server, set as
 * the API base, answers the token request and the user-info request. The test checks the token
 * request's path and parameters. It then polls the main looper until the listener's success map
 * arrives with the uid, name and token taken from the two mocked answers.
 */
package com.dramevel.snslib.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dramevel.snslib.util.AuthPlatFrom;
import com.dramevel.snslib.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthHelperTest {

    /**
     * Set by the success callback and null until that callback runs; the polling loop below waits
     * on it.
     */
    private Map success;

    @Test
    public void weChatAnswerReachesListenerWithTokenForItsCode() throws Exception {
        MockWebServer server = new MockWebServer();
        // The mock server serves answers in queue order: the first goes to the token request and
        // the second to the user-info request that follows it.
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"token-1\",\"openid\":\"open-1\"}"));
        server.enqueue(new MockResponse().setBody("{\"openid\":\"open-1\",\"nickname\":\"Lin\"}"));
        server.start();
        // Points AuthHelper's API base at the mock server; the finally block clears it so later
        // tests do not inherit this URL.
        System.setProperty(AuthHelper.API_URL_PROPERTY, server.url("/").toString());
        try {
            SnsAuthHandler handler = SnsAuthFactory.create(AuthPlatFrom.WEIXIN);
            handler.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
            handler.setAppId("wx-app");
            // The value given here is expected back as the secret query parameter of the token
            // request.
            handler.setWindowTitle("wx-secret");
            handler.setAuthListener(new SnsAuthListener() {
                @Override public void onAuthCancel() { }
                @Override public void onAuthFail(Map map, AuthPlatFrom platFrom) { }
                @Override public void onAuthSuccess(Map map, AuthPlatFrom platFrom) { success = map; }
            });
            handler.auth();

            // WeChat's answer, delivered to WXEntryActivity the way WeChat sends it
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = "code-42";
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
            args.targetClassName = WXEntryActivity.class.getName();
            args.content = "weixin://sendresp";
            args.bundle = extras;
            MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
            // Robolectric records started activities instead of launching them, so the intent sent
            // by the SDK is taken here and the entry activity is built and set up with it by hand.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Robolectric.buildActivity(WXEntryActivity.class, intent).setup();

            // Only the first recorded request, the token exchange, is checked here; it must carry
            // the code set on the response above.
            HttpUrl tokenUrl = server.takeRequest().getRequestUrl();
            assertEquals("/sns/oauth2/access_token", tokenUrl.encodedPath());
            assertEquals("code-42", tokenUrl.queryParameter("code"));
            assertEquals("wx-secret", tokenUrl.queryParameter("secret"));
            // Polls for at most 500 × 10 ms, about 5 s, idling the main looper each round so
            // callbacks posted to it can run; if success is still null after that, the get below
            // throws and the test fails.
            for (int i = 0; i < 500 && success == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("open-1", success.get("uid"));
            assertEquals("Lin", success.get("userName"));
            assertEquals("token-1", success.get("accessToken"));
        } finally {
            System.clearProperty(AuthHelper.API_URL_PROPERTY);
            server.shutdown();
        }
    }
}
