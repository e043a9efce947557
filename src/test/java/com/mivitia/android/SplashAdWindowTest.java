package com.mivitia.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.View;

import com.mivitia.android.utils.AdsPrefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The splash ad's window at its edges. The splash is instrumented so that its clock is
 * Robolectric's, which stands still while the test sets the window around "now".
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mivitia.android.SplashActivity")
public class SplashAdWindowTest {

    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    @Before
    public void consentGivenAndAnAdStored() {
        AppTestSupport.freshInstall();
        AdsPrefs.setPermissionAllowed();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AdsPrefs.setAdImagePath("img/ad-splash.png");
    }

    @Test
    public void theAdIsDueFromItsStartToItsEndBothIncluded() {
        assertTrue(adShown(0, 0));
        assertFalse(adShown(-1000, -1));
        assertFalse(adShown(1, 1000));
    }

    /** Whether the splash shows an ad whose window is given in milliseconds from now. */
    private static boolean adShown(long start, long end) {
        long now = SystemClock.uptimeMillis();
        AdsPrefs.setAdStartTime(now + start);
        AdsPrefs.setAdEndTime(now + end);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return splash.findViewById(R.id.mAdImg).getVisibility() == View.VISIBLE;
    }
}
