/*
 * Screen brightness: the system setting (0 to 255) and the activity window's own brightness
 * (0 to 1, negative while the window follows the system).
 */
package com.mivitia.android.player.ui.common;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

public class ScreenBrightnessUtil {

    public static float getWindowBrightness(Activity activity) {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    public static int getSystemBrightness(Activity activity) {
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            return 255;
        }
    }

    /**
     * brightness is 0 to 255.
     */
    public static void setWindowBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
