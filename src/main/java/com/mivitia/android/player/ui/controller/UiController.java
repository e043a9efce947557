/*
 * Lets the player screen turn with the device between landscape and reverse landscape while it is
 * active, and holds the current orientation while the controls are locked or the controller is
 * stopped (in the background, or while the screen is in portrait).
 */
package com.mivitia.android.player.ui.controller;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class UiController implements ScreenLockListener {
    private Activity activity;
    private boolean active = true;
    private boolean locked;
    private boolean stopped;

    public UiController(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        stopped = false;
        apply();
    }

    public void setActive(boolean active) {
        this.active = active;
        apply();
    }

    public void stop() {
        stopped = true;
        apply();
    }

    public void resume() {
        stopped = false;
        apply();
    }

    public void release() {
        activity = null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        apply();
    }

    @Override
    public void onLocked() {
        locked = true;
        apply();
    }

    @Override
    public void onUnlocked() {
        locked = false;
        apply();
    }

    private void apply() {
        if (activity == null) {
            return;
        }
        activity.setRequestedOrientation(active && !locked && !stopped
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }
}
