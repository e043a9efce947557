/*
 * Drives H5Activity, the in-app web page screen, on a fresh install against a local test server: a
 * logged-in page gets a session cookie for that server and no other host, the page's bridge object
 * is present only while an app page is shown, and links are routed to other apps, the dialer, the
 * login screen or left to the WebView. The tests play the page's side by calling AndroidInterface
 * on a separate thread, then read the effect through the shadow WebView's last loaded URL, toasts,
 * saved files, started intents and SDK log lines. The share tests install a WeChat package first,
 * and the recording tests follow the audio from the microphone permission through upload to the
 * callback URL.
 */
package com.mivitia.android.h5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.mivitia.android.AppTestSupport;
import com.mivitia.android.R;
import com.mivitia.android.home.MainActivity;
import com.mivitia.android.login.LoginActivity;
import com.mivitia.android.model.LoginViewModel;
import com.mivitia.android.onlineconsult.OnlineConsultActivity;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.utils.FileUtils;
import com.mivitia.host.AndroidHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web page viewer, its JS bridge and the online consultation, as the app opens them. The
 * tests play the page's part: they call the bridge object on a thread of its own, as a page does,
 * and read what the app hands back to the page (the last URL or javascript: call it loads).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageTest {

    /**
     * Base URL of the test server, ending in a slash so page paths such as h5/notice can be
     * appended; it is started once for the whole class.
     */
    private static String root;
    private AndroidHost host;

    @BeforeClass
    public static void server() {
        root = AppTestSupport.startServer();
    }

    @Before
    public void start() throws Exception {
        // Every test begins from a fresh install, with the permission flag in AdsPrefs set before
        // the host launches the app.
        AppTestSupport.freshInstall();
        AdsPrefs.setPermissionAllowed();
        host = AppTestSupport.host();
        host.start();
        host.perform("tap 以后再说"); // the update dialog: the server has a newer version
    }

    private void logIn() throws Exception {
        // Logs in through the view model rather than the login screen; the wait lets the request
        // finish, and a non-empty sid shows the session was stored.
        new LoginViewModel().loginByUserName("13800000001", "abc12345");
        host.perform("wait 1000");
        assertFalse(AdsPrefs.getSid().isEmpty());
    }

    private H5Activity open(String page, String title, boolean pageTitle) throws Exception {
        // The title argument fills the title bar; pageTitle decides whether titles the page
        // reports may replace it, as the title test checks.
        H5Activity.start(host.current(), root + page, title, pageTitle);
        host.perform("wait 500");
        // After the wait the current activity must be the new page, which the cast assumes.
        return (H5Activity) host.current();
    }

    private static WebView webView(H5Activity page) {
        return page.findViewById(R.id.webView);
    }

    private static ShadowWebView web(H5Activity page) {
        return shadowOf(webView(page));
    }

    private static String text(H5Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The page calls the bridge: on the WebView's bridge thread, as a page's script does. */
    private void page(H5Activity page, Consumer<H5Activity.WebAppInterface> call) throws Exception {
        // Looked up under the name the page's script uses; it is null while a page from another
        // host is shown, and a null here would surface as an AssertionError from the call.
        H5Activity.WebAppInterface bridge = (H5Activity.WebAppInterface) web(page).getJavascriptInterface("AndroidInterface");
        // A one-slot array lets the lambda hand back whatever the bridge throws, so the failure is
        // rethrown on the test thread after join instead of being lost.
        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                call.accept(bridge);
            } catch (Throwable e) {
                failure[0] = e;
            }
        }, "JavaBridge");
        thread.start();
        thread.join();
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        // Gives anything the bridge posted to the main thread time to run before the caller
        // asserts.
        host.perform("wait 300");
    }

    private static String lastToast() {
        // Reads the newest toast's text from the R.id.txt view of its custom layout; with no toast
        // shown, get(-1) throws.
        Toast toast = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()
                .get(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size() - 1);
        return ((TextView) toast.getView().findViewById(R.id.txt)).getText().toString();
    }

    /** The device has WeChat: the app's own check passes; WeChat's SDK still checks WeChat's signature. */
    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        // The signature bytes are arbitrary; the tests only look for the SDK's sendReq log line.
        weChat.signatures = new Signature[]{new Signature("0123")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    private static boolean weChatGotARequest() {
        // ShadowLog keeps the SDK's log calls, so a request handed to the SDK shows up as a
        // sendReq line under its tag.
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq"));
    }

    @Test
    public void pageOpensWithTitleAndSessionCookieAndCloses() throws Exception {
        // Logged in first, so the page is opened with a session cookie.
        logIn();
        H5Activity page = open("h5/notice", "公告", false);
        assertEquals("公告", text(page, R.id.tv_title));
        assertEquals(root + "h5/notice", web(page).getLastLoadedUrl());
        // The cookie for the app's own page URL holds exactly sid and the stored session id.
        assertEquals("sid=" + AdsPrefs.getSid(), CookieManager.getInstance().getCookie(root + "h5/notice"));
        host.perform("back");
        assertEquals(MainActivity.class, host.current().getClass());

        page = open("h5/notice", "公告", false);
        // goFinish from the page closes it as the back key did.
        page(page, H5Activity.WebAppInterface::goFinish);
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void sessionCookieStaysWithTheAppsServer() throws Exception {
        logIn();
        H5Activity page = open("h5/notice", "公告", false);
        WebViewClient client = web(page).getWebViewClient();
        // A resource from another host goes through the interception hook, and a link to another
        // host is left to the WebView (false); neither host may get the sid cookie, while the
        // app's page keeps it.
        client.shouldInterceptRequest(webView(page), "https://cdn.example.net/lib.js");
        assertFalse(client.shouldOverrideUrlLoading(webView(page), "https://news.example.org/today"));
        assertNull(CookieManager.getInstance().getCookie("https://cdn.example.net/lib.js"));
        assertNull(CookieManager.getInstance().getCookie("https://news.example.org/today"));
        assertEquals("sid=" + AdsPrefs.getSid(), CookieManager.getInstance().getCookie(root + "h5/notice"));
    }

    @Test
    public void onlyTheAppsOwnPagesGetTheBridge() throws Exception {
        H5Activity page = open("h5/notice", "公告", false);
        WebViewClient client = web(page).getWebViewClient();
        // History entries are pushed by hand to mimic the navigation: first the app's page, then
        // the outside page the link led to.
        web(page).pushEntryToHistory(root + "h5/notice");
        assertFalse(client.shouldOverrideUrlLoading(webView(page), "https://news.example.org/today")); // a link out
        web(page).pushEntryToHistory("https://news.example.org/today");
        // With the outside page current, the bridge is no longer registered.
        assertNull(web(page).getJavascriptInterface("AndroidInterface"));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKey handles back by going back in the WebView history rather than closing the screen;
        // once the app's page is current again, the bridge is registered again.
        assertTrue(page.onKey(webView(page), KeyEvent.KEYCODE_BACK, back)); // back, with the page in focus
        assertEquals(root + "h5/notice", webView(page).getUrl());
        assertTrue(web(page).getJavascriptInterface("AndroidInterface") instanceof H5Activity.WebAppInterface);
    }

    @Test
    public void titleBarFollowsThePageOnlyWhenAsked() throws Exception {
        H5Activity page = open("h5/notice", "公告", true);
        assertNull(CookieManager.getInstance().getCookie(root + "h5/notice")); // no session
        // With pageTitle true, a title the page reports replaces the bar's title, while the second
        // title sent brings back the title given at open.
        web(page).getWebChromeClient().onReceivedTitle(webView(page), "考试通知");
        assertEquals("考试通知", text(page, R.id.tv_title));
        web(page).getWebChromeClient().onReceivedTitle(webView(page), "网页无法打开");
        assertEquals("公告", text(page, R.id.tv_title));
        host.perform("back");

        // With pageTitle false, the title given at open stays whatever the page reports.
        page = open("h5/notice", "公告", false);
        web(page).getWebChromeClient().onReceivedTitle(webView(page), "考试通知");
        assertEquals("公告", text(page, R.id.tv_title));
    }

    @Test
    public void pageShareShowsThePopupAndSendsTheLinkToWeChat() throws Exception {
        installWeChat();
        H5Activity page = open("h5/notice", "公告", false);
        View shareIcon = page.findViewById(R.id.fl_share);
        // The share icon starts INVISIBLE, not GONE, until the page sends share info.
        assertEquals(View.INVISIBLE, shareIcon.getVisibility());
        // showShareIcon 0 shows the icon and 1 hides it, as the two getShareInfo calls check;
        // showShareDialogTitle 1 puts shareDialogTitle on the popup.
        String info = "{\"showShareIcon\":0,\"url\":\"" + root + "share/notice\",\"title\":\"好课推荐\",\"content\":\"一起来学\","
                + "\"showShareDialogTitle\":1,\"shareDialogTitle\":\"分享给好友\"}";
        page(page, bridge -> bridge.getShareInfo(info));
        assertEquals(View.VISIBLE, shareIcon.getVisibility());
        host.perform("tap fl_share");
        assertTrue(host.screen(), host.screen().contains("PopupWindow") && host.screen().contains("分享给好友"));
        host.perform("back");
        page(page, bridge -> bridge.getShareInfo(info.replace("\"showShareIcon\":0", "\"showShareIcon\":1")));
        assertEquals(View.INVISIBLE, shareIcon.getVisibility());

        // share opens the same popup without the icon; tapping the entry closes the popup and
        // hands a request to the SDK.
        page(page, bridge -> bridge.share("{\"shareTitle\":\"好课推荐\",\"shareUrl\":\"" + root + "share/notice\",\"shareContent\":\"一起来学\"}"));
        assertTrue(host.screen(), host.screen().contains("PopupWindow"));
        host.perform("tap 微信好友");
        assertFalse(host.screen(), host.screen().contains("PopupWindow"));
        assertTrue(weChatGotARequest());
    }

    @Test
    public void pageImageIsSavedToTheGalleryOrSharedToWeChat() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 20 by 10 bitmap compressed to PNG gives known bytes, which the page sends as a base64
        // data URI.
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String image = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        H5Activity page = open("h5/poster", "海报", false);

        // Type 0 saves the image: a success toast, and exactly one .jpg in the notice directory
        // whose bytes equal the PNG as sent, so the file holds the decoded payload unchanged.
        page(page, bridge -> bridge.shareImage("{\"image\":\"" + image + "\",\"type\":\"0\"}"));
        assertEquals("图片保存成功", lastToast());
        File[] saved = new File(FileUtils.getNtceDir()).listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(saved[0].toPath()));

        installWeChat();
        // Type 1 shares the same image to WeChat once the package is installed.
        page(page, bridge -> bridge.shareImage("{\"image\":\"" + image + "\",\"type\":\"1\"}"));
        assertTrue(weChatGotARequest());
    }

    @Test
    public void linksArePaymentDialQqOrLoginHandOffs() throws Exception {
        H5Activity page = open("h5/notice", "公告", false);
        WebViewClient client = web(page).getWebViewClient();
        WebView view = webView(page);
        // Drains the intents started while the page opened, so the next one read belongs to the
        // link under test.
        while (shadowOf(page).getNextStartedActivity() != null) {
            // the page's own start
        }

        // Payment app schemes are taken over by the app (true) and started as ACTION_VIEW with the
        // full link as data.
        assertTrue(client.shouldOverrideUrlLoading(view, "alipays://platformapi/startapp?appId=1"));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("alipays://platformapi/startapp?appId=1", started.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(page).getNextStartedActivity().getDataString());
        // A tel: link opens the dialer rather than placing a call, and so far the page has been
        // reloaded exactly once.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:4000000000"));
        started = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals(1, web(page).getReloadInvocations());

        String qq = "https://qm.qq.com/cgi-bin/qm/qr?k=abc";
        assertTrue(client.shouldOverrideUrlLoading(view, qq)); // no browser: nothing opens
        assertNull(shadowOf(page).getNextStartedActivity());
        // Registering an activity that resolves the link's VIEW intent makes it openable, and the
        // same link is then started outside the app.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(qq)), browser);
        assertTrue(client.shouldOverrideUrlLoading(view, qq));
        assertEquals(qq, shadowOf(page).getNextStartedActivity().getDataString());

        // A link on the app's own server is left to the WebView and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(view, root + "h5/other"));
        assertNull(shadowOf(page).getNextStartedActivity());

        // This link needs a login: logged out it opens the login screen, logged in it opens a page
        // screen.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://edu-portal.example/vip"));
        host.perform("wait 300");
        assertEquals(LoginActivity.class, host.current().getClass());
        host.perform("back");
        logIn();
        assertTrue(client.shouldOverrideUrlLoading(view, "https://edu-portal.example/vip"));
        host.perform("wait 300");
        assertEquals(H5Activity.class, host.current().getClass());
    }

    @Test
    public void pageRecordsAudioAndGetsTheUploadedFileBack() throws Exception {
        H5Activity page = open("h5/speak", "跟读", false);
        // The token comes back in every callback so the page can match replies; status 0 in the
        // expected JS means the microphone permission was given.
        page(page, bridge -> bridge.XDFtestRecord("{\"__token\":\"rec-1\"}"));
        host.perform("wait 300"); // the microphone permission is asked and given
        // The last loaded URL is the javascript: call the app made, compared with what JsWebHelper
        // builds for the same status and token.
        assertEquals(JsWebHelper.getTestRecordJs(0, "rec-1"), web(page).getLastLoadedUrl());

        page(page, H5Activity.WebAppInterface::XDFStartRecord);
        // About 1.5 seconds of recording before the stop.
        host.perform("wait 1500");
        page(page, bridge -> bridge.XDFStopRecord("{\"__token\":\"rec-1\"}"));
        host.perform("wait 1000");

        String js = web(page).getLastLoadedUrl();
        // The fixed start of the stop callback; the uploaded MP3's URL follows it, up to the next
        // single quote.
        String prefix = "javascript:window['ixleriaApp2jsBridge.callback']({__name: 'XDFStopRecord',__status:0,__token:'rec-1',__audioUrl:'";
        assertTrue(js, js.startsWith(prefix + root + "files/"));
        // The newest file in the audio directory is the one just recorded.
        File mp3 = Arrays.stream(new File(FileUtils.getAudioDir()).listFiles())
                .max(Comparator.comparingLong(File::lastModified)).get();
        byte[] recorded = Files.readAllBytes(mp3.toPath());
        assertEquals(0xFF, recorded[0] & 0xFF); // an MP3 frame
        // Cuts out the URL between the prefix and the closing quote, then downloads it; matching
        // bytes show the upload sent the recording unchanged.
        String url = js.substring(prefix.length(), js.indexOf('\'', prefix.length()));
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(recorded, response.body().bytes());
        }
    }

    @Test
    public void refusedMicrophoneIsReportedToThePage() throws Exception {
        H5Activity page = open("h5/speak", "跟读", false);
        // Calls the permission callback directly with false, skipping the system dialog; status 1
        // is what the page then gets.
        new RecordPermissionConsumer(page, true, "rec-1").accept(false); // the user refuses the permission
        host.perform("wait 300");
        assertEquals(JsWebHelper.getTestRecordJs(1, "rec-1"), web(page).getLastLoadedUrl());
    }

    @Test
    public void closingThePageStopsTheRecording() throws Exception {
        H5Activity page = open("h5/speak", "跟读", false);
        page(page, H5Activity.WebAppInterface::XDFStartRecord);
        host.perform("wait 500");
        // A thread named Mp3Recorder shows that recording began; its absence after back shows that
        // leaving the page ended it.
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("Mp3Recorder")));
        host.perform("back");
        assertEquals(MainActivity.class, host.current().getClass());
        assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("Mp3Recorder")));
    }

    @Test
    public void consultationLoadsItsPageCopiesTheUsersInfoAndEndsItsProcess() throws Exception {
        logIn();
        host.perform("tap 我的");
        host.perform("tap mMyCustomerService");
        OnlineConsultActivity consult = (OnlineConsultActivity) host.current();
        WebView webView = consult.findViewById(R.id.webView);
        // The consultation loads a fixed page rather than one on the app's test server.
        assertEquals("https://kefu.easemob.com/webim/im.html?configId=YOUR_CONFIG_ID", shadowOf(webView).getLastLoadedUrl());
        // Tapping the subtitle copies the user name and app details to the clipboard; only the
        // opening lines are checked, since more follows.
        host.perform("tap tv_subtitle");
        ClipboardManager clipboard = (ClipboardManager) consult.getSystemService(Context.CLIPBOARD_SERVICE);
        String info = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(info, info.startsWith("用户名:zhangwei\nAPP：示例应用 Android\nAPP:1.0.0\n"));
        host.perform("tap 我知道了");
        host.perform("back");
        host.perform("tap 结束"); // its onDestroy ends the consultation's process
        assertEquals(MainActivity.class, host.current().getClass());
    }
}
