/*
 * Tests the push wrapper under Robolectric by sending JPush's push broadcast to the app. Results
 * are read from the shadow NotificationManager and from lists filled by the listeners set in
 * setUp. Alias tests advance the main looper's clock in steps to see when bind and unbind results
 * arrive. Notification tests follow a push from broadcast to posted notification, then to
 * PushHandleActivity and the handle listener. KPush is a singleton, so setUp configures it again
 * before every test.
 */
package com.ixleria.kpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixleria.kpush.listener.OnPushMessageListener;
import com.ixleria.kpush.modle.KooCustomModel;
import com.ixleria.kpush.modle.PushModel;
import com.mivitia.android.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.api.PushChannel;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KPushTest {

    /**
     * Alias results are kept as "action:errorCode"; in these tests a bind shows as action 2 and an
     * unbind as action 3.
     */
    private final List<String> aliasResults = new ArrayList<>();
    /**
     * Holds the notification content of arrived pushes and the toString of custom messages, in
     * arrival order.
     */
    private final List<String> received = new ArrayList<>();
    /**
     * Push models given to the handle listener when PushHandleActivity is created.
     */
    private final List<PushModel> handled = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        KPush.getInstance().context(app).setStatusBarDrawable(R.mipmap.ic_launcher).setJPushAppKey("key")
                .pushHandleListener((context, pushModel) -> handled.add(pushModel))
                .setPushMessageListener(new OnPushMessageListener() {
                    @Override
                    public void onNotifyMessageArrived(NotificationMessage message) {
                        received.add(message.notificationContent);
                    }

                    @Override
                    public void onCustomMessage(KooCustomModel model) {
                        received.add(model.toString());
                    }

                    @Override
                    public void onAliasResult(int action, int errorCode) {
                        aliasResults.add(action + ":" + errorCode);
                    }
                });
    }

    private void push(Intent intent) {
        // Limited to the app's own package; idling the main looper afterwards lets the receiver
        // and anything it posts run before the caller checks results.
        app.sendBroadcast(intent.setAction(PushChannel.ACTION_PUSH).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aliasIsBoundAfterItsDelayAndUnboundAtOnce() {
        KPush.getInstance().init();
        KPush.getInstance().bindAlias("42");
        // Nothing is reported after 4 s of simulated time and the bind has succeeded after 5 s, so
        // the bind is sent between 4 and 5 s after bindAlias.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(aliasResults.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("2:0"), aliasResults);

        KPush.getInstance().unBindAlias();
        // The unbind needs only an idle with no clock advance, so it is not delayed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("2:0", "3:0"), aliasResults);
    }

    @Test
    public void aliasUnboundBeforeItsBindIsSentReportsBoth() {
        KPush.getInstance().init();
        KPush.getInstance().bindAlias("42");
        // Unbinding while the bind is still waiting reports the unbind first and the delayed bind
        // at 5 s after it, both with error code 0.
        KPush.getInstance().unBindAlias();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("3:0", "2:0"), aliasResults);
    }

    @Test
    public void aliasThatTimesOutIsRetried() {
        // Binding before init records error code 6002 after the 5 s delay.
        KPush.getInstance().bindAlias("42");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("2:6002"), aliasResults);

        KPush.getInstance().init();
        // Within 35 s of init the bind is tried again and succeeds, leaving both results in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertEquals(List.of("2:6002", "2:0"), aliasResults);
    }

    @Test
    public void tappedNotificationOpensPushHandleActivityAndReachesTheHandler() throws Exception {
        KPush.getInstance().init();
        push(new Intent().putExtra(PushChannel.EXTRA_TITLE, "Course").putExtra(PushChannel.EXTRA_CONTENT, "Live at 8")
                .putExtra(PushChannel.EXTRA_EXTRAS, "{\"imNoticeType\":3,\"imNoticeContent\":\"live\",\"productId\":7}"));
        assertEquals(List.of("Live at 8"), received);
        Notification notification = notifications().get(0);
        // The posted notification must use the icon given to setStatusBarDrawable.
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());

        // Sending the content intent acts as a tap; the resulting activity start is recorded and
        // not run, so PushHandleActivity is created by hand from that intent.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PushHandleActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(PushHandleActivity.class, started).create();
        assertEquals(7, handled.get(0).getProductId());
        assertEquals("live", handled.get(0).getImNoticeContent());
    }

    @Test
    public void vendorChannelExtraReachesTheHandler() {
        Intent intent = new Intent(app, PushHandleActivity.class)
                .putExtra("JMessageExtra", "{\"msg_id\":\"1\",\"n_extras\":{\"imNoticeType\":1,\"productId\":9}}");
        Robolectric.buildActivity(PushHandleActivity.class, intent).create();
        assertEquals(9, handled.get(0).getProductId());
    }

    @Test
    public void customMessageReachesTheListener() {
        KPush.getInstance().init();
        push(new Intent().putExtra(PushChannel.EXTRA_MESSAGE, "hello").putExtra(PushChannel.EXTRA_EXTRAS, "{}"));
        assertEquals(List.of("KooCustomModel{extra='{}', message='hello'}"), received);
        // A custom message reaches only the listener; nothing is posted as a notification.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void turnedOffPushShowsNothingUntilTurnedOn() {
        KPush.getInstance().init();
        KPush.getInstance().turnOffPush();
        assertTrue(KPush.getInstance().isPushStopped());
        // While push is off, a push is neither shown nor passed to the listener: after push is
        // turned back on, received holds only the second content.
        push(new Intent().putExtra(PushChannel.EXTRA_CONTENT, "dropped"));
        assertTrue(notifications().isEmpty());

        KPush.getInstance().turnOnPush();
        assertFalse(KPush.getInstance().isPushStopped());
        push(new Intent().putExtra(PushChannel.EXTRA_CONTENT, "shown"));
        assertEquals(List.of("shown"), received);
    }
}
