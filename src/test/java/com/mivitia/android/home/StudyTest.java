/*
 * The study jobs, through the screens as the app joins them, against the server stand-in: the
 * course tab (and its network-error view), the period switch, the practice tab with its paged paper
 * list, the my tab, the course home, the practise home and the VIP exclusive screen. The course tab
 * also starts without settings or without periods.
 */
package com.mivitia.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mivitia.android.APP;
import com.mivitia.android.AppTestSupport;
import com.mivitia.android.R;
import com.mivitia.android.account.MyAccountInfoActivity;
import com.mivitia.android.account.SystemSettingActivity;
import com.mivitia.android.base.coursehome.CourseHomeAdapter;
import com.mivitia.android.course.CourseHomeActivity;
import com.mivitia.android.h5.H5Activity;
import com.mivitia.android.home.course.CourseFragment;
import com.mivitia.android.home.practice.PractiseFragment;
import com.mivitia.android.home.practice.TestPapersSubFragment;
import com.mivitia.android.interestlabel.InterestLabelActivity;
import com.mivitia.android.login.LoginActivity;
import com.mivitia.android.onlineconsult.OnlineConsultActivity;
import com.mivitia.android.player.FullScreenPlayActivity;
import com.mivitia.android.player.model.GeneralNode;
import com.mivitia.android.practise.PractiseHomeActivity;
import com.mivitia.android.tree.CourseTreeItem;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.view.EmptyView;
import com.mivitia.android.view.dialog.VipExclusiveDialogActivity;
import com.mivitia.host.AndroidHost;
import com.mivitia.server.StubServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StudyTest {

    /**
     * Base URL of the server, ending in :port/; the no-periods test reads the port back out of it.
     */
    private static String root;
    private AndroidHost host;

    @BeforeClass
    public static void server() {
        root = AppTestSupport.startServer();
    }

    @Before
    public void freshInstall() throws Exception {
        // root still holds the address from the class start, and the later port-parsing restart
        // reuses it.
        AppTestSupport.startServer(); // the seed afresh: no test sees the period another one chose
        AppTestSupport.freshInstall();
        AdsPrefs.setPermissionAllowed();
        host = AppTestSupport.host();
        host.start();
        host.perform("tap 以后再说"); // the update dialog: the server has a newer version
    }

    /** The app's process ends with the test: no activity of it stays subscribed to the next one's events. */
    @After
    public void closeApp() throws Exception {
        host.close();
    }

    /**
     * Fills the account form, which must already be showing: callers first tap an entry that needs
     * a login, and after logging in they often tap that entry again.
     */
    private void logIn(String mobile, String password) throws Exception {
        assertEquals(LoginActivity.class, host.current().getClass());
        host.perform("tap ll_mode_account");
        host.perform("type et_username " + mobile);
        host.perform("type et_password " + password);
        host.perform("tap btn_login_account");
    }

    /** Taps a tab of the home screen (its title is not unique on the screen). */
    private void tab(int position) throws Exception {
        ((TabLayout) host.current().findViewById(R.id.tabLayout)).getTabAt(position).select();
        // The wait lets the selected tab's page load its data.
        host.perform("wait 500");
    }

    private Class<?> shown() {
        return host.current().getClass();
    }

    private String screen() {
        return host.screen();
    }

    @Test
    public void courseTabShowsThePeriodsSubjectsAdsAndServices() throws Exception {
        // Logged out, the course tab shows the first period and its first subject.
        assertTrue(screen(), screen().contains("[mChangeCourseText] 小学"));
        assertTrue(screen(), screen().contains("[mCourseName] 小学综合素质"));
        Activity main = host.current();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mHomeAd1).getVisibility()); // slot 3 is online
        assertEquals(View.GONE, main.findViewById(R.id.mHomeAd2).getVisibility()); // slot 4 is not yet

        // The follow dialog's confirm button copies the service account name to the clipboard.
        host.perform("tap mWechatService");
        assertTrue(screen(), screen().contains("WechatFollowDialog"));
        host.perform("tap mConfirmBtn");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("mivitia_kaoshi", clipboard.getText().toString());

        // The ad needs a login: the first tap opens the login screen, and the tap after logging in
        // opens the ad's page with id 4 in its URL.
        host.perform("tap mHomeAd1");
        logIn("13800000001", "abc12345");
        host.perform("tap mHomeAd1");
        assertEquals(H5Activity.class, shown());
        assertEquals(root + "h5/ad?id=4", host.current().getIntent().getStringExtra("url"));
        host.perform("back");
        // back on the tab the list is loaded again, by now with the days to the exam
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2030-10-26"));
        // The expected count is worked out at run time from today and the exam date the server
        // sends, so the test holds on any day before that date.
        assertTrue(screen(), screen().contains("[mCountdownNum] " + days));

        host.perform("tap mCustomerService");
        assertEquals(OnlineConsultActivity.class, shown());
    }

    @Test
    public void theWechatServiceTappedBeforeTheSettingsLoadedShowsTheFollowDialog() throws Exception {
        // Two backs leave the app; with the server stopped, the relaunch loads no settings, and
        // the dialog must still open.
        host.perform("back");
        host.perform("back"); // leaves the app
        StubServer.stop(); // nothing loads on the next start
        host.start();
        host.perform("wait 3000"); // the splash's ad
        host.perform("tap mWechatService");
        assertTrue(screen(), screen().contains("WechatFollowDialog"));
    }

    @Test
    public void aFirstCourseListWithoutPeriodsShowsTheHomeAd() throws Exception {
        // Copies the server's seed data with an empty periods array into a new file, then restarts
        // the server on the same port with it.
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        seed.add("periods", new JsonArray());
        Path data = Paths.get("target/data-without-periods.json");
        Files.write(data, seed.toString().getBytes(StandardCharsets.UTF_8));
        host.perform("back");
        host.perform("back"); // leaves the app
        // The regex keeps the digits between the last colon and the trailing slash: a root ending
        // in :8080/ gives 8080.
        StubServer.start(Integer.parseInt(root.replaceAll(".*:(\\d+)/$", "$1")), data.toString());
        host.start();
        host.perform("wait 3000"); // the splash's ad
        // Even with no periods, the course tab shows the home ad.
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.mHomeAd1).getVisibility());
    }

    @Test
    public void withoutNetworkTheCourseTabShowsTheNetworkErrorAndItsRefreshLoadsAgain() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Keeps the current network info to restore later; a null active network makes the app see
        // no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.perform("tap mHomeAd1"); // logged out: the login screen
        host.perform("back"); // back on the tab the list is loaded again
        View courseTab = null;
        // Finds the course tab among the main screen's fragments; the loop keeps the last match,
        // and if none is found the lookup below fails.
        for (Fragment page : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (page instanceof CourseFragment) {
                courseTab = page.getView();
            }
        }
        EmptyView error = courseTab.findViewById(R.id.v_net_err);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("网络连接失败，请检查网络", ((TextView) error.findViewById(R.id.mEmptyText)).getText().toString());

        // Restoring the network and tapping the empty view's refresh loads the list, which hides
        // the error view.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        error.findViewById(R.id.mEmptyRefresh).performClick();
        host.perform("wait 1500");
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void aSubjectOpensOnlyWhenTheCourseIsOpenToTheUser() throws Exception {
        // The subject needs a login; this user's course is not open, so the second tap shows the
        // not-open dialog instead of the course home.
        host.perform("tap 小学综合素质");
        logIn("13800000002", "pass2019");
        host.perform("tap 小学综合素质");
        assertTrue(screen(), screen().contains("NoOpenCourseDialog"));
    }

    @Test
    public void aPeriodChosenInEitherTabShowsInBothAndOnTheNextStart() throws Exception {
        // Logs in from the my tab's prompt, then switches the period on one tab and checks that
        // the other follows, first in one direction and then in the other.
        tab(2);
        host.perform("tap 点击登录/注册");
        logIn("13800000001", "abc12345");
        tab(0);
        host.perform("tap mChangeCourseContainer");
        host.perform("tap 中学 - 教师资格证");
        assertTrue(screen(), screen().contains("[mChangeCourseText] 中学") && screen().contains("[mCourseName] 中学综合素质"));
        tab(1);
        assertTrue(screen(), screen().contains("[pChangeCourseText] 中学") && screen().contains("[pItemName] 中学综合素质题库"));

        host.perform("tap pChangeCourseContainer");
        host.perform("tap 小学 - 教师资格证");
        assertTrue(screen(), screen().contains("[pChangeCourseText] 小学") && screen().contains("[pItemName] 小学综合素质题库"));
        tab(0);
        assertTrue(screen(), screen().contains("[mChangeCourseText] 小学") && screen().contains("[mCourseName] 小学综合素质"));

        // A period chosen before leaving is kept after a relaunch; the interest-label screen and
        // the update dialog are passed first.
        host.perform("tap mChangeCourseContainer");
        host.perform("tap 中学 - 教师资格证");
        host.perform("back"); // leaves the app
        host.start();
        host.perform("tap 跳过"); // the interest labels, asked once after a login
        host.perform("tap 以后再说");
        assertEquals(MainActivity.class, shown());
        assertTrue(screen(), screen().contains("[mChangeCourseText] 中学"));
    }

    /** The whole-paper list of the practice tab. */
    private RecyclerView paperList() {
        // Walks the main screen's fragments to the practice tab, then that tab's children to the
        // paper sub tab; callers open the whole-paper entry first.
        FragmentActivity main = (FragmentActivity) host.current();
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof PractiseFragment) {
                for (Fragment child : page.getChildFragmentManager().getFragments()) {
                    if (child instanceof TestPapersSubFragment) {
                        return child.getView().findViewById(R.id.recyclerView);
                    }
                }
            }
        }
        throw new AssertionError("no paper list");
    }

    /** Scrolls the list to its end, as a user's swipe would. */
    private void scrollToEnd(RecyclerView list) throws Exception {
        // Scrolling to the last position, the footer included, is what asks for the next page; the
        // wait covers the scroll and the request.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        host.perform("wait 1500");
    }

    @Test
    public void practiceTabOpensSubjectsAndPagesThroughPapersBehindTheGates() throws Exception {
        // The paper tap needs a login; after it the subject list is used first.
        tab(1);
        assertTrue(screen(), screen().contains("[pItemName] 小学综合素质题库"));
        host.perform("tap 整卷刷题");
        host.perform("tap 2019年上半年小学综合素质真题");
        logIn("13800000002", "pass2019");

        host.perform("tap 知识点刷题");
        host.perform("tap 小学综合素质题库"); // free
        assertEquals(PractiseHomeActivity.class, shown());
        // The free subject's id reaches the practise home as the subjectId extra.
        assertEquals(211, host.current().getIntent().getLongExtra("subjectId", 0));
        host.perform("back");

        host.perform("tap 整卷刷题");
        RecyclerView papers = paperList();
        assertEquals(1 + 10 + 1, papers.getAdapter().getItemCount()); // header, page 1, footer
        scrollToEnd(papers);
        // Page two adds 3 papers, so 10 + 3 = 13 items lie between header and footer.
        assertEquals(1 + 13 + 1, papers.getAdapter().getItemCount());
        scrollToEnd(papers);

        // A member paper opened by a non-member shows the VIP screen with exclusive type 1; a
        // practise node gives type 0 in a later test.
        host.perform("tap 小学综合素质押题卷（二）"); // for members
        assertEquals(VipExclusiveDialogActivity.class, shown());
        assertEquals(1, host.current().getIntent().getIntExtra("exclusive_type", -1));
        host.perform("back");
        scrollToEnd(papers); // no third page
        assertEquals(1 + 13 + 1, papers.getAdapter().getItemCount());
        host.perform("tap 2019年上半年小学教育教学知识与能力真题"); // on page 2
        assertEquals(H5Activity.class, shown());
        // Paper 13 is on page two, so this also shows that the appended items are bound and
        // tappable.
        assertEquals(root + "h5/paper?paperId=13", host.current().getIntent().getStringExtra("url"));
    }

    @Test
    public void paperPagesLoadWhileTheServerHasMoreAgainAfterAPeriodWithoutMore() throws Exception {
        // The second period has one page of 2 papers and no more, so scrolling loads nothing; back
        // in the first period, paging must again go from 10 to 13, so the no-more state does not
        // carry over.
        tab(1);
        RecyclerView papers = paperList();
        host.perform("tap pChangeCourseContainer");
        host.perform("tap 中学 - 教师资格证");
        assertEquals(1 + 2 + 1, papers.getAdapter().getItemCount());
        scrollToEnd(papers);
        assertEquals(1 + 2 + 1, papers.getAdapter().getItemCount());

        host.perform("tap pChangeCourseContainer");
        host.perform("tap 小学 - 教师资格证");
        assertEquals(1 + 10 + 1, papers.getAdapter().getItemCount());
        scrollToEnd(papers);
        assertEquals(1 + 13 + 1, papers.getAdapter().getItemCount());
    }

    @Test
    public void myTabShowsTheUserWithVipStateAndOpensItsEntries() throws Exception {
        // Logged out, the my tab shows the login prompt and zero papers.
        tab(2);
        assertTrue(screen(), screen().contains("[mNickName] 点击登录/注册") && screen().contains("[tv_paper_num] 0"));
        host.perform("tap mMyInterestLabel");
        logIn("13800000001", "abc12345");
        assertTrue(screen(), screen().contains("[mNickName] 张伟") && screen().contains("[mPhoneNum] 138****0001"));
        // The unlocked counts and the course and paper totals come from this user's data on the
        // server.
        assertTrue(screen(), screen().contains("[mVipCount] 已解锁 3 门课程 · 3 个科目 · 8 套试卷"));
        assertTrue(screen(), screen().contains("[tv_course_num] 1") && screen().contains("[tv_paper_num] 3"));
        Activity main = host.current();
        // Both period tags show for this user.
        assertEquals(View.VISIBLE, main.findViewById(R.id.mPrimarySchoolTag).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mHighSchoolTag).getVisibility());

        host.perform("tap mVipContainer");
        assertEquals(H5Activity.class, shown());
        assertEquals(root + "h5/member", host.current().getIntent().getStringExtra("url"));
        host.perform("back");
        host.perform("tap mMyInfoTopContainer");
        assertEquals(MyAccountInfoActivity.class, shown());
        host.perform("back");
        host.perform("tap ll_sys_set");
        assertEquals(SystemSettingActivity.class, shown());
        host.perform("back");
        host.perform("tap mMyInterestLabel");
        assertEquals(InterestLabelActivity.class, shown());
        host.perform("back");
        // the VIP state it keeps opens the member papers of the user's periods
        tab(1);
        host.perform("tap 整卷刷题");
        host.perform("tap 2018年上半年小学综合素质真题");
        assertEquals(H5Activity.class, shown());
        host.perform("back");
        tab(2);
        host.perform("tap mMyCustomerService");
        assertEquals(OnlineConsultActivity.class, shown());
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-mdpi") // a phone too small to show the whole tree
    public void courseHomeShowsTheTreeWithProgressAndOpensItsNodes() throws Exception {
        // The subject needs a login; the second tap opens its course home.
        host.perform("tap 小学综合素质");
        logIn("13800000001", "abc12345");
        host.perform("tap 小学综合素质");
        assertEquals(CourseHomeActivity.class, shown());
        assertTrue(screen(), screen().contains("基础精讲") && screen().contains("冲刺串讲"));
        // Two of six lessons are finished.
        assertTrue(screen(), screen().contains("[mFinishedCourseProgress] 2/6"));
        assertTrue(screen(), screen().contains("[mCourseName] 1.2 学生观\n  [mCourseVipTag] VIP\n  [mLastLearningTag] 上次学到"));
        assertTrue(screen(), screen().contains("[mCourseName] 第二章 教育法律法规\n  [mCourseProgress] 0/2"));
        RecyclerView tree = host.current().findViewById(R.id.mCourseHomeRecyclerView);
        int top = ((LinearLayoutManager) tree.getLayoutManager()).findFirstVisibleItemPosition();
        // The first visible item is the node studied last, so the list scrolled to it; the small
        // screen is what makes that scroll necessary.
        CourseTreeItem first = ((CourseHomeAdapter<?>) tree.getAdapter()).getItems().get(top);
        assertEquals(50102, first.getId()); // scrolled to the node studied last
        // This user gets no VIP rights banner, unlike the non-member on the practise home.
        assertEquals(View.GONE, host.current().findViewById(R.id.mVipRightsContainer).getVisibility());

        host.perform("tap mProgressImg");
        assertTrue(screen(), screen().contains("StudyProgressDialog") && screen().contains("学习进度是如何计算的呢？"));
        host.perform("tap mConfirmBtn");
        host.perform("tap mCourseTips");
        assertTrue(screen(), screen().contains("ScoreExplanationDialog"));
        host.perform("tap mConfirmBtn");

        host.perform("tap 单元练习");
        assertEquals(H5Activity.class, shown());
        // The exam URL carries the course id and the exam node's id, with isRecommend 0.
        assertEquals(root + "h5/exam?courseId=3001&nodeId=50103&isRecommend=0", host.current().getIntent().getStringExtra("url"));
        host.perform("back");

        host.perform("tap 1.2 学生观");
        assertEquals(FullScreenPlayActivity.class, shown());
        Intent player = host.current().getIntent();
        assertEquals(50102, player.getLongExtra("node_select_id", 0));
        // The defaults are true, so these asserts fail if the extras are missing, not only if they
        // are true.
        assertFalse(player.getBooleanExtra("is_show_unlock_vip", true));
        assertFalse(player.getBooleanExtra("is_free_course", true));
        assertEquals(2, APP.generalNodes.size()); // the chapter's videos, not its exam
        GeneralNode second = APP.generalNodes.get(1);
        assertEquals(50102, second.getNodeId());
        assertEquals(3001, second.getCourseId());
        assertEquals(4001, second.getLearningSubjectId());
    }

    @Test
    public void practiseHomeCountsQuestionsAndSendsNonMembersFromVipNodesToTheVipScreen() throws Exception {
        // The subject needs a login; this user is not a member, which the VIP checks below rely
        // on.
        tab(1);
        host.perform("tap 小学综合素质题库");
        logIn("13800000002", "pass2019");
        host.perform("tap 小学综合素质题库");
        assertEquals(PractiseHomeActivity.class, shown());
        assertTrue(screen(), screen().contains("章节练习") && screen().contains("模拟考试"));
        // Nothing done yet: 0 of 57 questions overall, and 0 of 15 in this chapter.
        assertTrue(screen(), screen().contains("[mFinishedCourseProgress] 0/57"));
        assertTrue(screen(), screen().contains("[mCourseName] 教育观练习\n  [mLeafNodeProgress] 0/15"));
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.mVipRightsContainer).getVisibility());

        host.perform("tap mProgressImg");
        assertTrue(screen(), screen().contains("[mProgressTitle] 刷题进度"));
        host.perform("tap mConfirmBtn");

        host.perform("tap 学生观练习");
        assertEquals(VipExclusiveDialogActivity.class, shown());
        // Type 0 for a practise node, with the subject's period id 2.
        assertEquals(0, host.current().getIntent().getIntExtra("exclusive_type", -1));
        assertEquals(2, host.current().getIntent().getIntExtra("period_id", -1));
        host.perform("back");
        host.perform("tap mVipRightsContainer");
        assertEquals(H5Activity.class, shown());
        assertEquals(root + "h5/member", host.current().getIntent().getStringExtra("url"));
    }

    /** WeChat on the device: its package, signed as WeChat's open SDK checks. */
    private static void installWeChat() throws Exception {
        // Reads the signature the SDK expects from its own class by reflection, so the installed
        // package passes the SDK's check and the share is sent as an intent.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void vipScreenSharesTheMemberCardToWeChat() throws Exception {
        installWeChat();
        tab(1);
        host.perform("tap 整卷刷题");
        host.perform("tap 2018年上半年小学综合素质真题");
        logIn("13800000002", "pass2019");
        host.perform("tap 2018年上半年小学综合素质真题");
        assertEquals(VipExclusiveDialogActivity.class, shown());
        assertTrue(screen(), screen().contains("本试卷为会员专享"));
        host.perform("tap 微信好友");
        assertEquals(MainActivity.class, shown());
        // The last intent sent outside the app goes to the WeChat package; its extras rebuild the
        // SDK request, so the scene, title and link can be read.
        Intent toWeChat = host.outsideIntents().get(host.outsideIntents().size() - 1);
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendMessageToWX.Req share = new SendMessageToWX.Req(toWeChat.getExtras());
        // WXSceneSession is a chat with one friend.
        assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
        assertEquals("送你一张 【新客专享会员权益】卡，快来领取吧", share.message.title);
        String card = ((WXWebpageObject) share.message.mediaObject).webpageUrl;
        // an account login keeps the account typed in as the user name
        assertTrue(card, card.endsWith("/vip-share?userId=10002&userName=13800000002&days=0&periodId=2"));
    }
}
