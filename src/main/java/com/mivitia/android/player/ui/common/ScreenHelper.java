/*
 * Screen size of the device, read from the application context's display metrics.
 */
package com.mivitia.android.player.ui.common;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenHelper {
    private static volatile ScreenHelper instance;
    private final Context context;

    private ScreenHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ScreenHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenHelper.class) {
                if (instance == null) {
                    instance = new ScreenHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Read on each call, so it follows rotation.
     */
    public DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }
}
