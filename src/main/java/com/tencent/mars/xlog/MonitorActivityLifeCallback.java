/*
 * Logs each activity lifecycle event at warning level under one tag, naming the activity by its
 * local class name; Klog registers it on the application during init.
 */
package com.tencent.mars.xlog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class MonitorActivityLifeCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * One shared tag, so all lifecycle lines can be filtered together.
     */
    private String TAG = "ActivityLife";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // getLocalClassName gives the name relative to the app package, which keeps entries short.
        Log.w(TAG,"onActivityCreated:" + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.w(TAG,"onActivityStarted:" + activity.getLocalClassName());

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.w(TAG,"onActivityResumed:" + activity.getLocalClassName());

    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.w(TAG,"onActivityPaused:" + activity.getLocalClassName());

    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.w(TAG,"onActivityStopped:" + activity.getLocalClassName());

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Also logged when the system saves activity state, such as during configuration changes
        // or when the app goes to the background.
        Log.w(TAG,"onActivitySaveInstanceState:" + activity.getLocalClassName());


    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.w(TAG,"onActivityDestroyed:" + activity.getLocalClassName());

    }
}
