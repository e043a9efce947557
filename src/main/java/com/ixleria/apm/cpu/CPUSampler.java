/*
 * Reports the app's CPU rate as a CpuInfoMetric to EventCenter whenever the app moves to the
 * background or an activity starts, pauses or is destroyed. start registers with AppActiveMonitor
 * for both app-state and activity callbacks, and stop removes both registrations. Each report is
 * posted to the BaseSampler handler, so it runs later on that handler's looper instead of inside
 * the callback.
 */
package com.ixleria.apm.cpu;

import android.app.Activity;

import com.ixleria.apm.AppActiveMonitor;
import com.ixleria.apm.BaseSampler;
import com.ixleria.apm.EventCenter;
import com.ixleria.apm.Util;
import com.ixleria.apm.listeners.EVENT_TYPE;
import com.ixleria.apm.metrics.CpuInfoMetric;

/**
 * CPU消耗采样器
 */
public class CPUSampler extends BaseSampler {


    /**
     * One reusable task; posting it several times queues one report per post.
     */
    private CpuHandlerTask cpuHandlerTask = new CpuHandlerTask();

    @Override
    public void start() {
        super.start();
        AppActiveMonitor.getInstance().addListener(this);
        AppActiveMonitor.getInstance().addActivityLifecycleListener(this);
    }

    @Override
    public void stop() {
        super.stop();
        AppActiveMonitor.getInstance().removeListener(this);
        AppActiveMonitor.getInstance().removeActivityLifecycleListener(this);
    }

    @Override
    public void onForeground(boolean isForeground) {
        super.onForeground(isForeground);
        // Only the switch to the background triggers a report; coming to the foreground does
        // nothing here beyond the base handling.
        if (!isForeground) {
            getHandler().post(cpuHandlerTask);
        }
    }


    @Override
    public void onActivityEvent(Activity activity, EVENT_TYPE type) {
        super.onActivityEvent(activity, type);
        // Any other activity event type is ignored.
        switch (type) {
            case ON_STARTED:
            case ON_PAUSED:
            case ON_DESTROYED:
                getHandler().post(cpuHandlerTask);
                break;
        }
    }


    private void reportCPUInfo() {
        CpuInfoMetric metric = new CpuInfoMetric(null, Util.getAppCpuRate());
        EventCenter.getInstance().post(metric);
    }


    class CpuHandlerTask implements Runnable {

        @Override
        public void run() {
            reportCPUInfo();
        }
    }

}
