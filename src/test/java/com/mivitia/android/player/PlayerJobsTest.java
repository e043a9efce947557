/*
 * Runs the full-screen player under Robolectric through an AndroidHost that takes text commands
 * (tap, type, touch, key, wait, call, network) and reports the screen as lines of the form [view
 * id] text. A server started once for the class answers login, course and stream requests at root.
 * Before each test the app is freshly installed with the permission preference set, and afterwards
 * the host is closed. Most tests reach the player through play(), which logs in and opens a node.
 * The last tests build PositionRecorder, SpeedAdapter and MarkSeekBar directly instead of going
 * through the player screen.
 */
package com.mivitia.android.player;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivitia.android.APP;
import com.mivitia.android.AppTestSupport;
import com.mivitia.android.R;
import com.mivitia.android.course.CourseHomeActivity;
import com.mivitia.android.h5.H5Activity;
import com.mivitia.android.login.LoginActivity;
import com.mivitia.android.player.model.Speed;
import com.mivitia.android.player.model.VideoProcess;
import com.mivitia.android.player.ui.adapter.SpeedAdapter;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.view.easeseekbar.MarkSeekBar;
import com.mivitia.host.AndroidHost;

import net.ixleria.lib.net.NetworkManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The player's jobs as a user drives them: from a course home's video node, through
 * FullScreenPlayActivity against the server stand-in; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    private static String root;
    /**
     * Set by play() or directly by a test. It stays null in tests that never start the app, which
     * is why close() checks it.
     */
    private AndroidHost host;

    @BeforeClass
    public static void server() {
        root = AppTestSupport.startServer();
    }

    @Before
    public void freshInstall() {
        AppTestSupport.freshInstall();
        // Set after freshInstall, so it holds for the app each test starts.
        AdsPrefs.setPermissionAllowed();
    }

    /** Logs in with the password, opens the first course home and plays one of its video nodes. */
    private FullScreenPlayActivity play(String mobile, String password, String node) throws Exception {
        host = AppTestSupport.host();
        host.start();
        // Taps find their target by visible text or by view id, and the sequence follows the
        // screens a fresh install shows. An added or reordered screen on the way makes a later tap
        // miss.
        host.perform("tap 以后再说");
        host.perform("tap 小学综合素质");
        host.perform("tap 密码登录");
        host.perform("type et_username " + mobile);
        host.perform("type et_password " + password);
        host.perform("tap btn_login_account");
        // The course label is tapped a second time once logged in, this time opening the course
        // home whose node is tapped next.
        host.perform("tap 小学综合素质");
        host.perform("tap " + node);
        // The wait lets the node's play request and the stream's preparation finish. The current
        // activity must be FullScreenPlayActivity by then, or the cast throws ClassCastException.
        host.perform("wait 2000");
        return (FullScreenPlayActivity) host.current();
    }

    /** Taps the video unless the bar shows (it hides itself 6 s after it showed). */
    private String showControls() throws Exception {
        // Makes at most two taps and stops as soon as the speed label is shown. Since a tap
        // toggles the bar, a bar already visible gets no tap and is not hidden.
        for (int i = 0; i < 2 && !host.current().findViewById(R.id.tv_player_speed).isShown(); i++) {
            host.perform("touch view_controller 200,200");
        }
        return host.screen();
    }

    private static String lastToast() {
        // Reads the text of the latest toast's custom view through its R.id.txt child. It fails if
        // no toast was shown or the toast lacks that view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt)).getText().toString();
    }

    /** Closes what the app left open, so that nothing of it hears the next test's app. */
    @After
    public void close() throws Exception {
        // host is still null when a test fails before starting the app.
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void playsTheNodeWhereItWasLeftAndUploadsTheProgress() throws Exception {
        FullScreenPlayActivity player = play("13800000001", "abc12345", "1.1 教育观");
        assertTrue(player.isVideoPlaying());
        assertTrue("full screen is landscape", player.playerController.isLandscape());
        // 95000 ms is the length the server's stream for node 50101 plays.
        assertEquals(95000, player.getVideoDuration());
        // Only the prefix is compared, so further query parameters after the ids may follow.
        assertTrue(player.video.url.startsWith(root + "video/m3u8?courseId=3001&nodeId=50101&videoId=60101"));
        String screen = showControls();
        // (?s) lets .* run across the screen's lines. The clock must read as two digits, a colon
        // and two digits, and the battery must read 80%.
        assertTrue(screen, screen.matches("(?s).*\\[tv_current_time] \\d\\d:\\d\\d\n.*\\[tv_current_power] 80%.*"));
        // The extra play time pushes the position past the 5000 ms checked after the switch.
        host.perform("wait 4000");

        showControls();
        host.perform("tap 章节");
        // Leaving node 1.1 for 1.2 saves 1.1's position in the DAO, and the server's answer marks
        // that row uploaded.
        host.perform("tap 1.2 学生观");
        host.perform("wait 1500");
        List<VideoProcess> saved = APP.getDaoSession().getVideoProcessDao().loadAll();
        assertEquals(50101, saved.get(0).getNodeId());
        assertTrue(saved.get(0).getCurrentPosition() > 5000);
        assertTrue("uploaded and marked from the server's answer", saved.get(0).getIsUpload());

        showControls();
        host.perform("tap 章节");
        // Coming back to 1.1 resumes from the saved position. Playback is therefore already beyond
        // it, and the jump toast shows.
        host.perform("tap 1.1 教育观");
        host.perform("wait 1500");
        assertTrue(player.savedPosition > 5000);
        assertTrue(player.getVideoPosition() > player.savedPosition);
        assertEquals(player.getString(R.string.player_jump_toast), lastToast());
    }

    @Test
    public void aChapterIndexOutsideTheListChangesNothing() throws Exception {
        FullScreenPlayActivity player = play("13800000001", "abc12345", "1.1 教育观");
        // -1 and size() are the nearest indexes on either side of the list. Both must leave node
        // 50101 playing.
        player.playNodeAt(-1);
        player.playNodeAt(player.getGeneralNodes().size());
        host.perform("wait 1000");
        assertEquals(50101, player.video.nodeId);
        assertTrue(player.isVideoPlaying());
    }

    @Test
    public void aTouchAtTheTopEdgeLeavesTheNextSwipeToItsOwnSide() throws Exception {
        FullScreenPlayActivity player = play("13800000001", "abc12345", "1.1 教育观");
        host.perform("wait 6000"); // the bar, which lies over the top edge, hides itself
        // A touch 5 px below the controller's top edge. The drag that follows on the right side
        // must not change brightness, which only the left side's drag changes.
        host.perform("touch view_controller 50,5");
        // Read after the edge touch, so only the swipe's effect is compared.
        float brightness = player.getWindow().getAttributes().screenBrightness;
        host.perform("touch view_controller 1000,250 1000,220 1000,190 1000,160 1000,130");
        assertEquals("the right side's swipe leaves the brightness", brightness, player.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void chapterListAndTheEndOfAVideoMoveToAnotherNode() throws Exception {
        FullScreenPlayActivity player = play("13800000001", "abc12345", "1.1 教育观");
        int before = player.getVideoPosition();
        // A horizontal drag of 480 px seeks forward. The position must gain more than 15000 ms.
        host.perform("touch view_controller 100,200 260,200 420,200 580,200");
        int seekedTo = player.getVideoPosition();
        assertTrue(before + " -> " + seekedTo, seekedTo > before + 15000);

        // This drag spans almost the whole width and seeks to the end. The video's end then moves
        // playback to the next node, 50102, which lasts 120000 ms.
        host.perform("touch view_controller 20,200 100,200 180,200 260,200 340,200 420,200 500,200 580,200 660,200 740,200 820,200 900,200 980,200 1060,200 1140,200 1220,200");
        host.perform("wait 2000");
        assertEquals(50102, player.video.nodeId);
        assertTrue(player.isVideoPlaying());
        assertEquals(120000, player.getVideoDuration());

        showControls();
        host.perform("tap 章节");
        // The chapter list must show the pVipMemberTv label for a node.
        assertTrue(host.screen(), host.screen().contains("[pVipMemberTv] 会员"));
        host.perform("tap 1.1 教育观");
        host.perform("wait 2000");
        assertEquals(50101, player.video.nodeId);
        assertTrue(player.isVideoPlaying());
    }

    @Test
    public void tapsKeysGesturesAndTheLockDriveThePlayer() throws Exception {
        FullScreenPlayActivity player = play("13800000001", "abc12345", "1.1 教育观");
        assertTrue(host.screen(), host.screen().contains("[tv_player_speed]"));
        host.perform("wait 6000");
        assertFalse("the bar hides itself", host.screen().contains("[tv_player_speed]"));
        // A single tap toggles the bar. The first tap shows it with tv_play's label as asserted,
        // and the second tap hides it.
        host.perform("touch view_controller 200,200");
        assertTrue(host.screen(), host.screen().contains("[tv_play] 暂停"));
        host.perform("touch view_controller 200,200");
        assertFalse(host.screen(), host.screen().contains("[tv_player_speed]"));

        // The "|" splits the touch into two taps in a row. This double tap toggles playback, as
        // the headset hook key does below.
        host.perform("touch view_controller 200,200 | 200,200");
        assertFalse(player.isVideoPlaying());
        host.perform("touch view_controller 200,200 | 200,200");
        assertTrue(player.isVideoPlaying());
        host.perform("key headsethook");
        assertFalse(player.isVideoPlaying());
        host.perform("key headsethook");
        assertTrue(player.isVideoPlaying());

        float brightness = player.getWindow().getAttributes().screenBrightness;
        // An upward drag at x=50 changes the window brightness. The same drag at x=1000 raises the
        // music stream's volume instead.
        host.perform("touch view_controller 50,250 50,220 50,190 50,160 50,130");
        assertNotEquals(brightness, player.getWindow().getAttributes().screenBrightness, 0.01f);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        host.perform("touch view_controller 1000,250 1000,220 1000,190 1000,160 1000,130");
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);

        showControls();
        // While locked, neither the seek drag nor the double tap takes effect. The 5000 ms margin
        // allows for the time that passes while playing.
        host.perform("tap iv_screen_locker");
        int position = player.getVideoPosition();
        host.perform("touch view_controller 100,200 260,200 420,200 580,200");
        host.perform("touch view_controller 200,200 | 200,200");
        assertTrue("no seek while locked", player.getVideoPosition() < position + 5000);
        assertTrue("nor pause", player.isVideoPlaying());
        host.perform("touch view_controller 200,200");
        host.perform("tap iv_screen_locker");
        host.perform("touch view_controller 200,200 | 200,200");
        assertFalse(player.isVideoPlaying());
        // Back leaves the player for the course home it was opened from.
        host.perform("key back");
        assertEquals(CourseHomeActivity.class, host.current().getClass());
    }

    @Test
    public void speedLineAndShareFromTheBar() throws Exception {
        FullScreenPlayActivity player = play("13800000001", "abc12345", "1.1 教育观");
        // Each tap advances the speed to the next value in this order, with 2.0x followed by 0.8x.
        // The label shows the chosen value.
        String[] speeds = {"1.2x", "1.5x", "1.8x", "2.0x", "0.8x"};
        for (int i = 0; i < speeds.length; i++) {
            showControls();
            host.perform("tap tv_player_speed");
            assertEquals(speeds[i], ((TextView) player.findViewById(R.id.tv_player_speed)).getText().toString());
        }
        // The last speed chosen is stored in AdsPrefs.
        assertEquals(0.8f, AdsPrefs.getCurrentSpeed(), 0.001f);

        showControls();
        host.perform("tap 线路");
        assertTrue(host.screen(), host.screen().contains("线路二"));
        // Choosing the second line adds m3u8Host, that line's host:port with the colon encoded as
        // %3A, to the stream URL, and playback starts again on it.
        host.perform("tap 线路二");
        host.perform("wait 2000");
        assertTrue(player.video.url, player.video.url.contains("&m3u8Host=127.0.0.1%3A"));
        assertTrue(player.isVideoPlaying());

        showControls();
        host.perform("tap 分享");
        // The app this button shares to is not installed under Robolectric, so a toast appears
        // instead of a share.
        host.perform("tap wechatFriendTv");
        assertEquals("尚未安装微信", lastToast());
    }

    @Test
    public void aLineWithoutTheStreamShowsTheNetworkErrorAndItsRetry() throws Exception {
        FullScreenPlayActivity player = play("13800000001", "abc12345", "1.1 教育观");
        showControls();
        host.perform("tap 线路");
        host.perform("tap 线路二");
        showControls();
        host.perform("tap 章节");
        host.perform("tap 1.2 学生观"); // the seed's line 127.0.0.1 does not serve its stream
        host.perform("wait 2000");
        assertFalse(player.isVideoPlaying());
        // The error title comes from the string resource. The retry below fails the same way,
        // since the line still lacks the stream.
        String error = "[tv_error_title_text] " + player.getString(R.string.video_net_friend_error);
        assertTrue(host.screen(), host.screen().contains(error));
        host.perform("tap tv_refresh_text");
        host.perform("wait 2000");
        assertFalse(player.isVideoPlaying());
        assertTrue(host.screen(), host.screen().contains(error));
    }

    @Test
    public void networkChangesAndCallsPauseAndResume() throws Exception {
        FullScreenPlayActivity player = play("13800000001", "abc12345", "1.1 教育观");
        // A ringing call pauses playback and the call ending resumes it.
        host.perform("call ringing");
        assertFalse(player.isVideoPlaying());
        host.perform("call idle");
        assertTrue(player.isVideoPlaying());

        // Switching to mobile data pauses playback and shows a prompt, and the continue button on
        // it resumes playback.
        host.perform("network mobile");
        assertFalse(player.isVideoPlaying());
        assertTrue(host.screen(), host.screen().contains("当前为移动网络，继续播放将消耗流量"));
        host.perform("tap 继续播放");
        assertTrue(player.isVideoPlaying());

        // Losing the network shows the net_error toast.
        host.perform("network none");
        assertEquals(player.getString(R.string.net_error), lastToast());

        getInstrumentation().callActivityOnPause(player); // a dialog-themed screen covers the player
        host.perform("wait 1000");
        assertFalse(player.isVideoPlaying());
        // The position saved on pause must equal where playback stays, so nothing moves after
        // saving.
        assertEquals("the position saved is the one it stays at", player.savedPosition, player.getVideoPosition());
    }

    @Test
    public void aLoginElsewhereEndsPlaybackWithALogin() throws Exception {
        FullScreenPlayActivity player = play("13800000001", "abc12345", "1.1 教育观");
        // Once the server has ended this device's session, replaying a node shows the other-login
        // message. Its button opens login and clears the stored sid.
        logInElsewhere("13800000001", "abc12345");
        showControls();
        host.perform("tap 章节");
        host.perform("tap 1.1 教育观");
        host.perform("wait 2000");
        String message = player.getString(R.string.other_login)
                + player.getString(R.string.video_to_login);
        assertTrue(host.screen(), host.screen().contains(message));
        host.perform("tap mRetryBtn");
        assertEquals(LoginActivity.class, host.current().getClass());
        assertTrue(AdsPrefs.getSid().isEmpty());
    }

    @Test
    public void aNonVipSeesTheTipsAndStopsAfterAMinute() throws Exception {
        // A second account on node 1.2 gets showUnlockVip and the tip while playing. The drag then
        // seeks past the free minute, so playback stops and the unlock screen names the node.
        FullScreenPlayActivity player = play("13800000004", "pass2020", "1.2 学生观");
        assertTrue(player.showUnlockVip);
        assertTrue(player.isVideoPlaying());
        assertTrue(host.screen(), host.screen().contains(player.getString(R.string.player_vip_prompt_tip)));
        host.perform("touch view_controller 20,200 180,200 340,200 500,200 660,200 820,200");
        host.perform("wait 2000");
        assertFalse(player.isVideoPlaying());
        assertTrue(host.screen(), host.screen().contains("[mPlayerCourseName] 1.2 学生观"));
        host.perform("tap mFreelyUnlockVip");
        assertEquals(H5Activity.class, host.current().getClass());
        // The stopped preview leaves no progress row in the DAO.
        assertTrue(APP.getDaoSession().getVideoProcessDao().loadAll().isEmpty());
    }

    /** A second device logs the user in, which ends this device's session on the server. */
    private static void logInElsewhere(String mobile, String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("userName", mobile);
        // The password is sent Base64-encoded from its UTF-8 bytes. signParams returns the
        // parameters as NetworkManager signs them, and they go into the query string of an empty
        // POST.
        params.put("password", Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)));
        HttpUrl.Builder url = HttpUrl.get(root + "login/password").newBuilder();
        for (Map.Entry<String, String> param : NetworkManager.getInstance(null).signParams(params).entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        // execute() runs synchronously on the test thread, and close() releases the response,
        // whose body is not read.
        new OkHttpClient().newCall(new Request.Builder().url(url.build()).post(RequestBody.create(null, new byte[0])).build())
                .execute().close();
    }

    @Test
    public void aBadClockRetriesOnceThenOffersTheSettings() throws Exception {
        FullScreenPlayActivity player = play("13800000001", "abc12345", "1.1 教育观");
        // The same refusal body is passed twice. The first call returns null and retries playback,
        // and the second returns an error whose message joins the two time strings.
        String refused = "{\"code\":9761,\"message\":\"设备时间不正确，请校准系统时间\"}";
        assertNull(player.onMediaError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, -1139, refused));
        host.perform("wait 2000");
        assertTrue("retried", player.isVideoPlaying());
        assertEquals(player.getString(R.string.video_error_time)
                        + player.getString(R.string.video_error_setting_time),
                player.onMediaError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, -1139, refused).getMessage());
    }

    @Test
    public void pendingProgressIsTheUsersNotYetUploaded() throws Exception {
        host = AppTestSupport.host();
        host.start();
        APP.getDaoSession().getVideoProcessDao().insert(process("u1", 1, false));
        APP.getDaoSession().getVideoProcessDao().insert(process("u1", 2, true));
        APP.getDaoSession().getVideoProcessDao().insert(process("u2", 3, false));
        // Of the three rows, only the first both belongs to u1 and is not uploaded. The query must
        // filter by user and by the upload flag.
        List<VideoProcess> pending = new PositionRecorder("u1").loadUnfinishedProcesses();
        assertEquals(1, pending.size());
        assertEquals(1, pending.get(0).getNodeId());
    }

    private static VideoProcess process(String userId, long nodeId, boolean uploaded) {
        // Only userId, nodeId and the upload flag vary between rows.
        VideoProcess process = new VideoProcess(userId, 2001, "0", 3001, nodeId, 60101, false, 30000, 0, "v", "30");
        process.setIsUpload(uploaded);
        return process;
    }

    @Test
    public void theSpeedListShowsTheSpeedsAndReportsATap() {
        SpeedAdapter adapter = new SpeedAdapter(RuntimeEnvironment.getApplication(), new Speed(1.0f));
        adapter.setSpeeds(Arrays.asList(new Speed(0.8f), new Speed(1.0f), new Speed(1.2f)));
        List<Speed> picked = new ArrayList<>();
        adapter.setOnSpeedSelectedListener(picked::add);
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        // An exact 400×800 measure and layout let the RecyclerView bind all three rows without a
        // window.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        assertEquals(3, list.getChildCount());
        // Clicking the third row reports its Speed, and the list comparison relies on
        // Speed.equals.
        list.getChildAt(2).performClick();
        assertEquals(Arrays.asList(new Speed(1.2f)), picked);
    }

    /** A seek bar over 100..200 with its track inset 20 px, measured 1000 px wide. */
    private static MarkSeekBar seekBar(int paddingTop, int paddingBottom) {
        // The bar has min 100, max 200, progress 150 and 20px track padding. msbShowMarks makes it
        // draw the marks set later.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.msbMin, "100")
                .addAttribute(R.attr.msbMax, "200").addAttribute(R.attr.msbProgress, "150")
                .addAttribute(R.attr.msbTrackPadding, "20px").addAttribute(R.attr.msbShowMarks, "true").build();
        MarkSeekBar bar = new MarkSeekBar(RuntimeEnvironment.getApplication(), attrs);
        // The padding is set before measuring so that it enters the measured height.
        bar.setPadding(0, paddingTop, 0, paddingBottom);
        // The height is UNSPECIFIED, so the bar picks its own height, and the padding test checks
        // it.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        return bar;
    }

    /** The ends of the lines and the centres of the circles the seek bar draws. */
    private static List<String> drawn(MarkSeekBar bar) {
        final List<String> drawn = new ArrayList<>();
        // Only drawLine and drawCircle are recorded, with rounded coordinates. Any other drawing
        // call is not captured.
        bar.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                drawn.add("line to " + Math.round(stopX));
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn.add("circle " + Math.round(cx) + "," + Math.round(cy));
            }
        });
        return drawn;
    }

    @Test
    public void aSeekBarsMarksAndCacheUseTheThumbsScale() {
        MarkSeekBar bar = seekBar(0, 0);
        bar.setCustomArrayFloat(new ArrayList<>(Arrays.asList(150f)));
        // Progress maps to 20 + (value − 100) / 100 × 960. For example, 150 gives 20 + 0.5 × 960 =
        // 500, and 175 gives 20 + 0.75 × 960 = 740.
        bar.setCacheProgress(175);
        // The track runs from 20 to 980: 150 and its mark at 500, the cache to 175 at 740.
        assertEquals("[line to 500, line to 980, line to 740, circle 500,20, circle 500,20]", drawn(bar).toString());
    }

    @Test
    public void aSeekBarsPaddingAddsToItsHeight() {
        MarkSeekBar bar = seekBar(10, 10);
        // Without padding the circle's centre is at y=20. Padding of 10 on each side makes the
        // height 60 and moves the centre down by the top padding to 30.
        assertEquals(60, bar.getMeasuredHeight());
        assertTrue(drawn(bar).contains("circle 500,30"));
    }
}
