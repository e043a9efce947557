/*
 * Start-up sampler: the cold start lasts from the process start to the resume of the first
 * activity that is not a splash activity (Config.getSplashActivities), posted once as
 * StartUpTimeAbsMetrics; each newly created activity's rendering lasts from its creation to its
 * resume, posted as PageRenderingTimeAbsMetrics.
 */
package com.ixleria.apm.activity;

import android.app.Activity;
import android.os.SystemClock;

import com.ixleria.apm.AppActiveMonitor;
import com.ixleria.apm.BaseSampler;
import com.ixleria.apm.EventCenter;
import com.ixleria.apm.KMonitor;
import com.ixleria.apm.activity.hacker.ActivityThreadHacker;
import com.ixleria.apm.listeners.EVENT_TYPE;
import com.ixleria.apm.metrics.PageRenderingTimeAbsMetrics;
import com.ixleria.apm.metrics.StartUpTimeAbsMetrics;

public class StartupSampler extends BaseSampler {
    private boolean isStartUpReported;
    private String lastLaunchActivity;
    private long lastLaunchActivityTime;

    @Override
    public void start() {
        super.start();
        ActivityThreadHacker.markApplicationCreateBegin();
        AppActiveMonitor.getInstance().addActivityLifecycleListener(this);
    }

    @Override
    public void stop() {
        super.stop();
        AppActiveMonitor.getInstance().removeActivityLifecycleListener(this);
    }

    @Override
    public void onActivityEvent(Activity activity, EVENT_TYPE type) {
        super.onActivityEvent(activity, type);
        long now = SystemClock.uptimeMillis();
        String name = activity.getClass().getName();
        if (type == EVENT_TYPE.ON_CREATED) {
            ActivityThreadHacker.markApplicationCreateEnd(now);
            lastLaunchActivity = name;
            lastLaunchActivityTime = now;
        } else if (type == EVENT_TYPE.ON_RESUMED) {
            if (name.equals(lastLaunchActivity)) {
                lastLaunchActivity = null;
                EventCenter.getInstance().post(new PageRenderingTimeAbsMetrics(name, now - lastLaunchActivityTime, lastLaunchActivityTime));
            }
            if (!isStartUpReported && !KMonitor.getInstance().getConfig().getSplashActivities().contains(name)) {
                isStartUpReported = true;
                EventCenter.getInstance().post(new StartUpTimeAbsMetrics(name, now - ActivityThreadHacker.getApplicationCreateBeginTime()));
            }
        }
    }
}
