package com.mivitia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ixleria.apm.KMonitor;
import com.mivitia.android.h5.H5Activity;
import com.mivitia.android.home.MainActivity;
import com.mivitia.android.interestlabel.InterestLabelActivity;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.host.AndroidHost;
import com.mivitia.server.StubServer;
import com.tencent.mars.xlog.Klog;

import net.ixleria.lib.net.NetworkManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
    public void startUpWiresItsSdks() throws Exception {
        AndroidHost host = AppTestSupport.host();
        host.start();
        Postcard postcard = null;
        for (int i = 0; i < 50 && postcard == null; i++) {
            try {
                postcard = ARouter.getInstance().build("/activity/h5");
            } catch (RuntimeException notYet) {
                host.perform("wait 100");
            }
        }
        LogisticsCenter.completion(postcard);
        assertEquals(H5Activity.class, postcard.getDestination());
        assertNotNull(APP.getDaoSession());
        assertEquals(root, NetworkManager.getInstance(null).getRetrofit().baseUrl().toString());
        assertEquals(root + "apm/report", KMonitor.getInstance().getConfig().uploadUrl);
        assertNotNull(Klog.getInstance().getContext());
    }

    @Test
    public void withoutConsentTheConsentScreenShows() throws Exception {
        AndroidHost host = AppTestSupport.host();
        host.start();
        assertEquals(AuthorizeActivity.class, host.current().getClass());
    }

    @Test
    public void consentGivenAsksPermissionsAndOpensTheCourses() throws Exception {
        AndroidHost host = AppTestSupport.host();
        host.start();
        host.perform("tap mAgreeBtn");
        assertTrue(AdsPrefs.isPermissionAllowed());
        assertEquals(MainActivity.class, host.current().getClass());
        host.perform("tap 以后再说"); // the update dialog: the server has a newer version
        assertTrue(host.screen(), host.screen().contains("小学综合素质"));
        String httpMetric = null;
        for (int i = 0; i < 100 && httpMetric == null; i++) {
            host.perform("wait 100");
            for (String report : StubServer.apmReports()) {
                if (report.contains("app_http_response_duration") && report.contains("\"url\":\"" + root)) {
                    httpMetric = report; // a request of the app's own, timed by the APM and uploaded
                }
            }
        }
        assertNotNull(StubServer.apmReports().toString(), httpMetric);
    }

    @Test
    public void loggedInWithInterestLabelsDueOpensTheLabels() throws Exception {
        AdsPrefs.setPermissionAllowed();
        AdsPrefs.setSid("sid-1");
        AdsPrefs.setShowChoosingInterestLabel(true);
        AndroidHost host = AppTestSupport.host();
        host.start();
        assertEquals(InterestLabelActivity.class, host.current().getClass());
    }

    @Test
    public void adDueShowsTheCountdownThenTheCourses() throws Exception {
        AdsPrefs.setPermissionAllowed();
        AdsPrefs.setAdImagePath(root + "img/ad-splash.png");
        AdsPrefs.setAdPath(root + "h5/ad");
        AdsPrefs.setAdStartTime(System.currentTimeMillis() - 60_000);
        AdsPrefs.setAdEndTime(System.currentTimeMillis() + 60_000);
        AndroidHost host = AppTestSupport.host();
        host.start();
        assertEquals(SplashActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("跳过"));
        host.perform("wait 3500");
        assertEquals(MainActivity.class, host.current().getClass());
    }
}
