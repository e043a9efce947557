/*
 * Each test launches the app through AndroidHost and drives it with text commands ("tap" a view id
 * or visible text, "type" into a field, "back", "wait" some milliseconds), then checks the screen
 * text, the current activity, AdsPrefs and the app's DAO session. The server is started once per
 * class, and every test begins from a fresh install. Server answers arrive asynchronously, so
 * waitUntil polls between waits instead of asserting at once. The last test builds MainActivity
 * directly with Robolectric instead of using the host.
 */
package com.mivitia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.util.Base64;

import com.google.gson.Gson;
import com.mivitia.android.account.SystemSettingActivity;
import com.mivitia.android.api.ApiProvider;
import com.mivitia.android.h5.H5Activity;
import com.mivitia.android.home.MainActivity;
import com.mivitia.android.login.LoginActivity;
import com.mivitia.android.model.BaseResponseMode;
import com.mivitia.android.net.RequestCallback;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.host.AndroidHost;
import com.tencent.bugly.BuglyStrategy;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The app shell's jobs as a user meets them, against the server stand-in: the consent screen and
 * the splash ad, the main screen, the forced re-login and the crash capture; then the rule that
 * judges every answer's code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShellTest {

    /**
     * The server's base URL, which ends in "/"; expected ad and upload URLs are built by appending
     * paths to it.
     */
    private static String root;

    @BeforeClass
    public static void server() {
        root = AppTestSupport.startServer();
    }

    @Before
    public void freshInstall() {
        AppTestSupport.freshInstall();
    }

    @Test
    public void theConsentScreenListsThePermissionsAndBackClosesTheApp() throws Exception {
        AndroidHost host = AppTestSupport.host();
        host.start();
        // Passing host.screen() as the message puts the whole screen text into any failure report.
        for (String row : new String[] {"相机和相册", "手机信息", "存储", "个性化推荐", "《用户协议》"}) {
            assertTrue(host.screen(), host.screen().contains(row));
        }
        host.perform("back");
        // Back on the consent screen leaves no activity, and consent stays unrecorded.
        assertNull(host.current());
        assertFalse(AdsPrefs.isPermissionAllowed());
    }

    @Test
    public void theServersSplashAdShowsOnTheNextStartAndItsTapOpensTheAdPage() throws Exception {
        AndroidHost host = AppTestSupport.host();
        host.start();
        host.perform("tap mAgreeBtn");
        host.perform("tap 以后再说");
        // The ad image is stored in the background after consent, so this waits for its path;
        // without it, the second start would have no ad to show.
        assertTrue(waitUntil(host, () -> !AdsPrefs.getAdImagePath().isEmpty()));
        host.perform("back");
        host.perform("back");
        assertNull(host.current());

        // Second start: with an ad stored, the splash shows its ad and skip control instead of
        // going straight on.
        host.start();
        assertTrue(host.screen(), host.screen().contains("跳过"));
        host.perform("tap mAdImg");
        assertEquals(H5Activity.class, host.current().getClass());
        assertEquals(root + "h5/ad?id=1", host.current().getIntent().getStringExtra("url"));
        host.perform("back");
        // Back from the ad page lands on MainActivity, not on the splash.
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void theMainScreenSwitchesTabsRemindsOnceShowsThePopupAdAndExitsOnTheSecondBack() throws Exception {
        AndroidHost host = AppTestSupport.host();
        host.start();
        host.perform("tap mAgreeBtn");
        assertTrue(host.screen(), host.screen().contains("发现新版本 V1.1.0"));
        // The check after the next start, that no version dialog shows, depends on this tap.
        host.perform("tap 不再提醒");
        host.perform("tap 以后再说");
        // Tapping the guide overlay dismisses it; the next assertion checks that its text is gone.
        host.perform("tap 点击顶部可切换学段，点击任意位置开始学习");
        assertFalse(host.screen(), host.screen().contains("点击任意位置开始学习"));
        host.perform("tap 刷题");
        assertTrue(host.screen(), host.screen().contains("知识点刷题"));
        host.perform("tap 我的");
        assertTrue(host.screen(), host.screen().contains("点击登录/注册"));
        host.perform("back");
        // The first back only shows the custom toast, whose text view is R.id.txt, and keeps
        // MainActivity open; the second back closes it.
        assertTrue(ShadowToast.showedCustomToast("再按一次退出程序", R.id.txt));
        assertEquals(MainActivity.class, host.current().getClass());
        host.perform("back");
        assertNull(host.current());

        host.start();
        host.perform("tap mCountdown"); // skips the splash ad that the first start stored
        assertEquals(MainActivity.class, host.current().getClass());
        // The popup ad depends on a server answer, so the test polls for its dialog instead of
        // asserting immediately.
        assertTrue(host.screen(), waitUntil(host, () -> host.screen().contains("HomeAdDialog")));
        assertFalse(host.screen(), host.screen().contains("发现新版本"));
        host.perform("tap mAdImg");
        // Tapping the popup's image while logged out opens LoginActivity.
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void aCallAnsweredLoggedInElsewhereAsksToLogInAgain() throws Exception {
        // Consent given and guide switched off up front, so the start goes straight to the main
        // screen.
        AdsPrefs.setPermissionAllowed();
        AdsPrefs.setShowGuideView(false);
        AndroidHost host = AppTestSupport.host();
        host.start();
        host.perform("tap 以后再说");
        host.perform("tap 我的");
        host.perform("tap mNickName");
        host.perform("tap 密码登录");
        host.perform("type et_username 13800000001");
        host.perform("type et_password abc12345");
        host.perform("tap btn_login_account");
        assertEquals(MainActivity.class, host.current().getClass());
        // The nickname only shows once the login answer has arrived.
        assertTrue(host.screen(), waitUntil(host, () -> host.screen().contains("[mNickName] 张伟")));

        // Logging in directly through the API with signed parameters and a Base64 password
        // simulates a second device; blockingFirst waits for the answer, so the server already has
        // the newer login when the app makes its next call.
        Map<String, String> login = new HashMap<>(); // the same user on another device
        login.put("userName", "13800000001");
        login.put("password", Base64.encodeToString("abc12345".getBytes(), Base64.DEFAULT));
        ApiProvider.getApiService().loginByUserName(NetworkManager.getInstance(APP.getContext()).signParams(login))
                .blockingFirst();

        host.perform("tap ll_sys_set");
        assertEquals(SystemSettingActivity.class, host.current().getClass());
        // Opening the settings screen triggers a call, and its answer brings up the re-login
        // dialog.
        assertTrue(host.screen(), waitUntil(host, () -> host.screen().contains("您的账号已在其他设备登录")));
        host.perform("tap 重新登录");
        assertEquals(LoginActivity.class, host.current().getClass());
        // Choosing to log in again clears the sid to "" and empties the user table before
        // LoginActivity opens.
        assertEquals("", AdsPrefs.getSid());
        assertEquals(0, APP.getDaoSession().getUserDao().count());
        host.perform("back");
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void aCrashIsKeptAndUploadedOnTheNextStart() throws Exception {
        AdsPrefs.setPermissionAllowed();
        AdsPrefs.setShowGuideView(false);
        AndroidHost host = AppTestSupport.host();
        host.start();
        host.perform("tap 以后再说");
        // Calls the app's registered crash callback directly with a Java crash, so nothing is
        // actually thrown; the callback must store exactly one CrashInfo row.
        buglysCrashCallback().onCrashHandleStart(BuglyStrategy.a.CRASHTYPE_JAVA_CRASH,
                "java.lang.IllegalStateException", "boom", "at com.mivitia.android.home.MainActivity.onCreate");
        assertEquals(1, APP.getDaoSession().getCrashInfoDao().count());
        host.perform("back");
        host.perform("back");

        host.start();
        // On the next start the stored crash is uploaded; success means the server serves the file
        // at this URL and the app then deletes the row.
        assertTrue(waitUntil(host, () -> uploaded(root + "files/1.zip")));
        assertEquals(0, APP.getDaoSession().getCrashInfoDao().count());
    }

    @Test
    public void requestCallbackPassesCodes0And9772AsksToLogInAgainOn9708AndFailsOnOthers() throws Exception {
        AdsPrefs.setPermissionAllowed();
        AdsPrefs.setShowGuideView(false);
        AndroidHost host = AppTestSupport.host();
        host.start();
        host.perform("tap 以后再说");
        List<String> seen = new ArrayList<>();
        RequestCallback<BaseResponseMode> callback = new RequestCallback<BaseResponseMode>() {
            @Override
            public void requestSuccess(BaseResponseMode response) {
                seen.add("success " + response.getCode());
            }

            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestError(IxleriaException e) {
                seen.add("error " + e.getErrorCode() + " " + e.getErrorMessage());
            }

            @Override
            public void onRequestComplete() {
            }
        };
        // Gson reads this unquoted JSON leniently, so code 1001 becomes a response with message
        // "m1001". Codes 0 and 9772 reach requestSuccess, 9708 reaches neither method but raises
        // the re-login dialog, and 1001 reaches onRequestError with its message.
        for (int code : new int[] {0, 9772, 9708, 1001}) {
            callback.onRequestSuccess(new Gson().fromJson("{code:" + code + ",message:m" + code + "}",
                    BaseResponseMode.class));
        }
        // The dialog is shown asynchronously, so the app gets 100 ms to show it before the screen
        // is read.
        host.perform("wait 100");
        assertEquals("[success 0, success 9772, error 1001 m1001]", seen.toString());
        assertTrue(host.screen(), host.screen().contains("您的账号已在其他设备登录"));
    }

    @Test
    public void aMainScreenRecreatedWhileTheAdsLoginIsOpenTakesTheUserBackLoggedIn() throws Exception {
        AdsPrefs.setPermissionAllowed();
        AdsPrefs.setShowGuideView(false);
        AdsPrefs.setSid("sid-1"); // the login from the ad's dialog has ended logged in
        // With no active network, MainActivity cannot load its ads.
        shadowOf(APP.getContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // recreate() destroys and rebuilds the activity, as a configuration change would, so the
        // result arrives at a new instance.
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        shadowOf(recreated).callOnActivityResult(1000, Activity.RESULT_OK, null); // its ads have not loaded
        // No activity may be started from this result.
        assertNull(shadowOf(recreated).getNextStartedActivity());
    }

    /** Lets the app run until the condition holds, for up to ten seconds. */
    private static boolean waitUntil(AndroidHost host, Callable<Boolean> condition) throws Exception {
        // At most 50 rounds of 200 ms, 10000 ms in all; the condition is checked once more after
        // the last wait, so a change during that wait still counts.
        for (int i = 0; i < 50 && !condition.call(); i++) {
            host.perform("wait 200");
        }
        return condition.call();
    }

    private static boolean uploaded(String url) throws Exception {
        // Only status 200 counts as uploaded; any other status returns false.
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode() == 200;
    }

    /** The crash callback that the app handed to Bugly, as Bugly's crash handler holds it. */
    private static BuglyStrategy.a buglysCrashCallback() throws Exception {
        Object handler = com.tencent.bugly.crashreport.crash.c.a().p;
        // Scans the declared fields of the object's class for the first one whose declared type is
        // exactly BuglyStrategy.a; setAccessible lets it read a private field.
        for (Field field : handler.getClass().getDeclaredFields()) {
            if (field.getType() == BuglyStrategy.a.class) {
                field.setAccessible(true);
                return (BuglyStrategy.a) field.get(handler);
            }
        }
        // Fails the test when no field of that type exists.
        throw new AssertionError("Bugly holds no crash callback");
    }
}
