/*
 * Lifecycle callbacks that keep a static list of activities created and not yet destroyed, plus
 * the most recently resumed one. APP registers it at startup and reads both in
 * showLoginConflictDialog.
 */
package com.mivitia.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static Activity currentActivity;
    private static List<Activity> activities = new ArrayList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Not cleared on pause, so after a pause this still points at the paused activity until
        // another resumes or it is destroyed.
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
        activities.remove(activity);
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Returns the live list itself, so later lifecycle callbacks change what a caller holds.
     */
    public static List<Activity> getActivities() {
        return activities;
    }
}
