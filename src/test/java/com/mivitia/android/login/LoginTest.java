/*
 * Drives the app's login and account screens end to end under Robolectric, through an AndroidHost
 * that takes text commands such as "tap", "type", "wechat" and "wait", against a server that
 * AppTestSupport starts once for the class. Before each test the install is reset and the
 * permission and update prompts are pre-answered, and most tests then reach the login screen
 * through openLogin, which sets the host field that closeApp shuts afterwards. Results are checked
 * on the rendered screen text, on the User and AdsPrefs state the app keeps, and by calling the
 * API directly with signed parameters. The two MockWebServer tests repoint the shared
 * NetworkManager and restore it to root in finally, since every later test depends on that base
 * URL.
 */
package com.mivitia.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.luck.picture.lib.PictureSelectorActivity;
import com.mivitia.android.AppTestSupport;
import com.mivitia.android.R;
import com.mivitia.android.account.MyAccountInfoActivity;
import com.mivitia.android.api.ApiProvider;
import com.mivitia.android.home.MainActivity;
import com.mivitia.android.interestlabel.InterestLabelActivity;
import com.mivitia.android.login.listener.LoginNotifier;
import com.mivitia.android.model.ChoosingLabelBean;
import com.mivitia.android.model.InterestLabelInfo;
import com.mivitia.android.model.LoginViewModel;
import com.mivitia.android.model.User;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.utils.NetworkUtils;
import com.mivitia.host.AndroidHost;
import com.mivitia.server.StubServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.ixleria.lib.net.NetworkManager;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The login and account jobs from the my tab, against the server stand-in: each test uses users
 * of its own, so that the server's state (shared by the class) does not tie them together.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the camera's photo is a real JPEG
public class LoginTest {

    /**
     * Base URL of the class-wide server; the MockWebServer tests restore NetworkManager to it, and
     * the avatar test expects uploaded files under root + "files/".
     */
    private static String root;

    @BeforeClass
    public static void server() {
        // Started once for the class, so server-side changes such as a new password or stored
        // labels remain for the tests that run after.
        root = AppTestSupport.startServer();
    }

    /**
     * Set only by openLogin or the listener test; stays null in tests that never open the app,
     * such as phoneAndEmailChecks, which is why closeApp checks it.
     */
    private AndroidHost host;

    @Before
    public void freshInstall() {
        AppTestSupport.freshInstall();
        // Applied after the reset, so each test starts with permission already allowed and the
        // 1.1.0 update prompt suppressed, keeping those dialogs out of the screen flows.
        AdsPrefs.setPermissionAllowed();
        AdsPrefs.setNewVersionPrompt("1.1.0", false); // "不再提醒" ticked on the update dialog
    }

    @After
    public void closeApp() throws Exception {
        // Closing matters beyond this test: the listener test shows that closing the host removes
        // the my tab's LoginNotifier listener, so an unclosed host would leave one registered.
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void passwordLoginStoresTheUserAndShowsIt() throws Exception {
        openLogin();
        step("tap ll_mode_account");
        // Ten digits fail the phone-or-email check on the screen (see phoneAndEmailChecks), then
        // eleven digits with the wrong password get the server's error, and only the third tap
        // with the right password reaches the main screen.
        type(R.id.et_username, "1380000000");
        type(R.id.et_password, "abc123456");
        host.perform("tap btn_login_account");
        assertTrue(host.screen(), host.screen().contains("[tv_error_account] 请输入正确的手机号或邮箱"));
        type(R.id.et_username, "13800000001");
        host.perform("tap btn_login_account");
        assertTrue(host.screen(), host.screen().contains("[tv_error_account] 用户名或密码错误"));
        type(R.id.et_password, "abc12345");
        host.perform("tap btn_login_account");
        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("[mNickName] 张伟"));
        assertEquals("10001", User.getUser().getUser_id());
        assertFalse(AdsPrefs.getSid().isEmpty());
        // idleFor moves the main looper's clock forward, so the delayed alias bind runs without a
        // real five-second wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // KPush binds the alias 5 s after
        assertEquals("10001", pushAlias());
    }

    @Test
    public void quickLoginTakesTheSmsCodeAndCountsDownAnEarlierOne() throws Exception {
        openLogin();
        type(R.id.et_phone, "13800000002");
        host.perform("tap btn_login_quick");
        assertTrue(host.screen(), host.screen().contains("验证码已发送至 +86 13800000002"));
        // A wrong code keeps the verification screen open and shows the error under the code
        // field.
        host.perform("type edit_underline 000000");
        assertTrue(host.screen(), host.screen().contains("[tv_phone_error] 验证码错误"));
        step("back");
        host.perform("tap btn_login_quick"); // within the minute: the server answers 9772 with what is left
        assertEquals(VerifyCodeActivity.class, host.current().getClass());
        // The "seconds" extra carries the remaining countdown; its default of 60 would mean a
        // fresh one, so a value below 60 shows the earlier code's countdown was resumed rather
        // than restarted.
        assertTrue(host.current().getIntent().getIntExtra("seconds", 60) < 60);
        // smsCode reads the code the server issued for that number, so the test never has to know
        // it in advance.
        host.perform("type edit_underline " + StubServer.smsCode("13800000002"));
        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("[mNickName] 李娜"));
        assertEquals("10002", User.getUser().getUser_id());
    }

    @Test
    public void countryPickedGoesBackToTheLoginScreen() throws Exception {
        openLogin();
        host.perform("tap ll_country_quick");
        assertEquals(CountryActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("[tv_global_code] +853"));
        step("tap 中国香港");
        assertTrue(host.screen(), host.screen().contains("[tv_area] +852"));
        type(R.id.et_phone, "61234567");
        host.perform("tap btn_login_quick");
        assertTrue(host.screen(), host.screen().contains("验证码已发送至 +852 61234567"));
        // Checks that the server really issued a code for the number sent with +852, not only that
        // the screen says so.
        assertNotNull(StubServer.smsCode("61234567"));
    }

    @Test
    public void weChatLoginOfABoundAccountLogsItsUserIn() throws Exception {
        openLogin();
        step("tap 微信登录");
        host.perform("wechat wx-zhangwei");
        // Gives the sns login request time to finish after the host answers the WeChat sign-in
        // with that id.
        host.perform("wait 1000");
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals("10001", User.getUser().getUser_id());
        assertFalse(AdsPrefs.getSid().isEmpty());
    }

    @Test
    public void weChatLoginOfANewAccountBindsAMobile() throws Exception {
        openLogin();
        step("tap 微信登录");
        host.perform("wechat wx-newcomer");
        // An id the server has no user for leads to the mobile binding screen instead of the main
        // screen.
        assertEquals(BindMobileActivity.class, host.current().getClass());
        type(R.id.et_phone, "13900000002");
        host.perform("tap btn_next");
        host.perform("type edit_underline " + StubServer.smsCode("13900000002"));
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals("13900000002", User.getUser().getBinding_mobile());
        assertFalse(AdsPrefs.getSid().isEmpty());
        // The new account is stored as WeChat-bound as well as having the mobile number.
        assertTrue(User.getUser().isBindWechat());
    }

    @Test
    public void passwordRecoverySetsTheNewPassword() throws Exception {
        openLogin();
        step("tap ll_mode_account");
        step("tap tv_find_pwd");
        type(R.id.et_phone, "13800000002");
        host.perform("tap btn_next");
        // Recovery uses the same verification screen as quick login, then opens SetPwdActivity.
        host.perform("type edit_underline " + StubServer.smsCode("13800000002"));
        assertEquals(SetPwdActivity.class, host.current().getClass());
        type(R.id.et_password, "newpass1");
        type(R.id.et_password_again, "newpass2");
        host.perform("tap btn_confim");
        // Mismatched entries stay on SetPwdActivity with the error; nothing is sent.
        assertTrue(host.screen(), host.screen().contains("两次输入的密码不一致"));
        type(R.id.et_password_again, "newpass1");
        host.perform("tap btn_confim");
        assertEquals(LoginActivity.class, host.current().getClass());
        // The old password being rejected proves the change reached the server, not just the local
        // screen.
        logInWithPassword("13800000002", "pass2019");
        assertTrue(host.screen(), host.screen().contains("[tv_error_account] 用户名或密码错误"));
        // The username stays in its field, so only the password is retyped.
        type(R.id.et_password, "newpass1");
        host.perform("tap btn_login_account");
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals("10002", User.getUser().getUser_id());
    }

    @Test
    public void logoutFromSettingsEndsTheSession() throws Exception {
        openLogin();
        logInWithPassword("13800000001", "abc12345");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // KPush binds the alias 5 s after
        assertEquals("10001", pushAlias());
        // Kept to prove the server, not just the app, ends the session after logout.
        String sid = AdsPrefs.getSid();
        step("tap ll_sys_set");
        host.perform("tap btnQuit");
        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("[mNickName] 点击登录/注册"));
        assertEquals("", AdsPrefs.getSid());
        assertNull(User.getUser());
        assertNull(pushAlias());
        // Calling getUserInfo directly with the old sid expects the server's 9701 answer rather
        // than user info.
        assertEquals(9701, ApiProvider.getApiService().getUserInfo(signed("sid", sid)).blockingFirst().getCode());
    }

    @Test
    public void interestLabelsAreChosenInThreeStepsAndNotAskedAgain() throws Exception {
        openLogin();
        logInBySms("13900000005");
        // A second start of the same install, now logged in, is what brings up the label screen.
        host.start(); // the next start asks for the labels
        assertEquals(InterestLabelActivity.class, host.current().getClass());
        host.perform("wait 1500"); // the logo moves aside, the choices come in
        step("tap 大学生");
        step("tap 非师范类");
        assertTrue(host.screen(), host.screen().contains("[mChoosingLabelItem] 大学生-非师范类"));
        step("tap mNextStep");
        step("tap 中学");
        step("tap mNextStep");
        step("tap 2020");
        step("tap mNextStep"); // no exam stage yet: the button does not take a tap
        assertEquals(InterestLabelActivity.class, host.current().getClass());
        step("tap 面试");
        host.perform("tap mNextStep");
        assertEquals(MainActivity.class, host.current().getClass());
        // Read back through the API, so the assertions below check what the server stored, not
        // what the screen showed.
        InterestLabelInfo.ObjBean labels = ApiProvider.getApiService()
                .getInterestLabelInfo(signed("sid", AdsPrefs.getSid())).blockingFirst().getObj();
        assertEquals("大学生", selected(labels.getProfession()));
        assertEquals("非师范类", selected(labels.getProfession().get(0).getStage()));
        assertEquals("中学", selected(labels.getPeriod()));
        assertEquals("2020", selected(labels.getExamYear()));
        assertEquals("面试", selected(labels.getExamStage()));
        // A third start must not ask for labels again; tapping the countdown skips the splash ad
        // and lands on the main screen.
        host.start();
        host.perform("tap mCountdown"); // the splash ad that the course tab has fetched meanwhile: skipped
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void accountInfoChangesNicknameAvatarAndWeChatBinding() throws Exception {
        openLogin();
        logInBySms("13900000003");
        host.perform("tap mNickName");
        assertEquals(MyAccountInfoActivity.class, host.current().getClass());
        // The phone number is shown masked, with only the first three and last four digits
        // visible.
        assertTrue(host.screen(), host.screen().contains("[tv_account_phone] 139****0003"));
        assertTrue(host.screen(), host.screen().contains("[tv_account_wechat] 未绑定"));
        type(R.id.et_account_nickname, "小明");
        host.perform("tap btn_account_nickname");
        host.perform("tap btn_account_wechat");
        host.perform("wechat wx-account");
        host.perform("wait 1000");
        assertTrue(host.screen(), host.screen().contains("[tv_account_wechat] 已绑定"));
        // Tapping the same button while bound unbinds the account.
        host.perform("tap btn_account_wechat");
        assertTrue(host.screen(), host.screen().contains("[tv_account_wechat] 未绑定"));

        host.perform("tap iv_account_avatar"); // the gallery asks for storage, then Shot for the camera
        assertEquals(PictureSelectorActivity.class, host.current().getClass());
        // The camera returns a real JPEG (hence the NATIVE graphics mode), which is then uploaded
        // as the avatar.
        host.perform("tap tvCamera");
        assertEquals(MyAccountInfoActivity.class, host.current().getClass());
        host.perform("wait 1000");
        host.perform("back");
        assertTrue(host.screen(), host.screen().contains("[mNickName] 小明"));
        // The saved avatar URL must point into the server's files path, proving the upload went
        // through.
        assertTrue(AdsPrefs.getUserAvatar(), AdsPrefs.getUserAvatar().startsWith(root + "files/"));
    }

    @Test
    public void resendAfterTheCountdownSendsANewCode() throws Exception {
        openLogin();
        // Opens the verification screen directly for a number that has no code yet, so its
        // countdown starts from the full minute.
        VerifyCodeActivity.startForPhone((AppCompatActivity) host.current(), "13900000004", null, "s", null, 0);
        host.perform("wait 100");
        View resend = host.current().findViewById(R.id.tv_get_code_again);
        assertEquals(View.GONE, resend.getVisibility());
        // Sixty seconds of looper time end the countdown, which is what makes the resend link
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.VISIBLE, resend.getVisibility());
        host.perform("tap tv_get_code_again");
        assertEquals(View.GONE, resend.getVisibility());
        // The countdown restarts from 60; host.perform gives the app about a second and a half, so
        // a value above 55 leaves room for that.
        assertTrue(host.screen(), secondsLeft() > 55);
        host.perform("type edit_underline " + StubServer.smsCode("13900000004"));
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void phoneAndEmailChecks() {
        // Accepts the eleven-digit number and rejects one digit short, one digit long, a leading 2
        // and a letter.
        assertTrue(NetworkUtils.isPhoneNumber("13800000001"));
        assertFalse(NetworkUtils.isPhoneNumber("1380000000"));
        assertFalse(NetworkUtils.isPhoneNumber("138000000011"));
        assertFalse(NetworkUtils.isPhoneNumber("23800000001"));
        assertFalse(NetworkUtils.isPhoneNumber("1380000000a"));
        // Accepts a dotted domain and rejects a domain without a dot, an address without @ and one
        // with a space.
        assertTrue(NetworkUtils.isValidEmail("li.na@mail.example.com"));
        assertFalse(NetworkUtils.isValidEmail("li.na@example"));
        assertFalse(NetworkUtils.isValidEmail("li.na.example.com"));
        assertFalse(NetworkUtils.isValidEmail("li na@example.com"));
    }

    @Test
    public void passwordIsSentInBase64() throws Exception {
        MockWebServer wire = new MockWebServer();
        wire.enqueue(new MockResponse().setBody("{\"code\":1001,\"message\":\"用户名或密码错误\"}"));
        wire.start();
        // The shared NetworkManager instance is repointed at the local MockWebServer, which
        // answers the one request with a failure body.
        NetworkManager network = NetworkManager.getInstance(null);
        try {
            network.setBaseUrl(wire.url("/").toString()).start();
            new LoginViewModel().loginByUserName("13800000001", "abc12345");
            // takeRequest returns null after five seconds without a request, and the call on it
            // then fails the test.
            HttpUrl sent = wire.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
            assertEquals("13800000001", sent.queryParameter("userName"));
            // Credentials go in the query string; the expected value uses the same Base64.DEFAULT
            // flag, whose output ends with a line break, rather than a hand-written string.
            assertEquals(Base64.encodeToString("abc12345".getBytes(), Base64.DEFAULT), sent.queryParameter("password"));
            assertNotEquals("abc12345", sent.queryParameter("password"));
        } finally {
            network.setBaseUrl(root).start();
            wire.shutdown();
        }
    }

    @Test
    public void passwordChangeAndWeChatLoginAnsweredWithoutAUserReportTheFailure() throws Exception {
        MockWebServer wire = new MockWebServer();
        // One code-0 body without a user object for each of the two requests below.
        wire.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\"}"));
        wire.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\"}"));
        wire.start();
        NetworkManager network = NetworkManager.getInstance(null);
        try {
            network.setBaseUrl(wire.url("/").toString()).start();
            LoginViewModel changed = new LoginViewModel();
            changed.changePassword("13800000001", "newpass1", null);
            LoginViewModel weChat = new LoginViewModel();
            weChat.loginBySns("WeiXin", "wx-uid", "", "token");
            // Polls up to 100 times at 50 ms, about five seconds, idling the main looper each
            // round so posted LiveData values arrive; a timeout leaves a null value and the
            // assertions below fail.
            for (int i = 0; i < 100 && (changed.getLiveDataLogin().getValue() == null
                    || weChat.getLiveDataLogin().getValue() == null); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A success code with no user in the body must still be reported as a failure.
            assertTrue(changed.getLiveDataLogin().getValue().isFailure());
            assertTrue(weChat.getLiveDataLogin().getValue().isFailure());
        } finally {
            network.setBaseUrl(root).start();
            wire.shutdown();
        }
    }

    @Test
    public void theMyTabStopsListeningForLoginsWhenTheMainScreenCloses() throws Exception {
        // Reads the singleton's private list by reflection; the reference is live, so its size can
        // be checked after start and close.
        Field field = LoginNotifier.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(LoginNotifier.getInstance());
        // Counted first because listeners from earlier tests in the same process may still be in
        // the list.
        int before = listeners.size();
        host = AppTestSupport.host();
        host.start();
        assertEquals(before + 1, listeners.size());
        host.close();
        assertEquals(before, listeners.size());
    }

    /** The app from its start, consent given, up to the login screen that the my tab opens. */
    private void openLogin() throws Exception {
        host = AppTestSupport.host();
        host.start();
        // With nobody logged in, tapping the nickname on the my tab opens the login screen.
        step("tap 我的");
        step("tap mNickName");
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    /** A step that waits on no server: the app gets a moment instead of the usual second and a half. */
    private void step(String line) throws Exception {
        // 300 ms instead of the host's default wait.
        host.perform(line, 300);
    }

    /** What the host's "type" does, without the second and a half it gives the app to answer. */
    private void type(int field, String text) {
        ((EditText) host.current().findViewById(field)).setText(text);
        // idle runs the main-thread work that setText posted, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void logInWithPassword(String name, String password) throws Exception {
        // Switches from the quick login form to the password form first.
        step("tap ll_mode_account");
        type(R.id.et_username, name);
        type(R.id.et_password, password);
        host.perform("tap btn_login_account");
    }

    private void logInBySms(String phone) throws Exception {
        type(R.id.et_phone, phone);
        host.perform("tap btn_login_quick");
        // The main-screen check here makes a failed login stop the test at this point.
        host.perform("type edit_underline " + StubServer.smsCode(phone));
        assertEquals(MainActivity.class, host.current().getClass());
    }

    private int secondsLeft() {
        String text = ((TextView) host.current().findViewById(R.id.tv_seconds)).getText().toString();
        // Strips every non-digit, so a text like "58s" gives 58; text with no digits throws
        // NumberFormatException.
        return Integer.parseInt(text.replaceAll("\\D", ""));
    }

    private static String pushAlias() {
        // Reads the alias from the "jpush" preferences; null when none is stored, which the logout
        // test expects.
        return RuntimeEnvironment.getApplication().getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null);
    }

    private static java.util.Map<String, String> signed(String key, String value) {
        // Copies the pair into a mutable HashMap before signing, since the singleton map itself
        // cannot be changed.
        return NetworkManager.getInstance(null).signParams(new java.util.HashMap<>(Collections.singletonMap(key, value)));
    }

    private static String selected(List<ChoosingLabelBean.ChoosingLabelItem> items) {
        // Returns the first selected item's name; null when none is selected, which then fails the
        // assertEquals in the label test.
        for (ChoosingLabelBean.ChoosingLabelItem item : items) {
            if (item.isSeleted()) {
                return item.getName();
            }
        }
        return null;
    }
}
