/*
 * Reports a crash as a counter of 1.0 named app_crash_counter, with the stack trace given at
 * construction. The thread name, visible page and foreground flag are captured only when toJson
 * runs.
 */
package com.ixleria.apm.metrics;

import com.google.gson.Gson;
import com.ixleria.apm.AppActiveMonitor;

import java.util.HashMap;
import java.util.Map;

public class CrashMetrics extends AbsMetrics {
    private static final String TAG = "APM.CrashMetrics";
    private String stackTrace;

    public CrashMetrics(String stackTrace) {
        this.stackTrace = stackTrace;
        metric = new Metric("app_crash_counter", 1.0f);
    }

    @Override
    public String toJson() {
        fillCommonProperty();
        Map<String, Object> map = new HashMap<>();
        map.put("stackTrace", stackTrace);
        // This is the thread that serializes the payload, which may differ from the thread that
        // crashed.
        map.put("currentThread", Thread.currentThread().getName());
        map.put("pageName", AppActiveMonitor.getInstance().getVisibleScene());
        // Sent as the string "true" or "false", not as a JSON boolean.
        map.put("isAppForeground", AppActiveMonitor.getInstance().isAppForeground() + "");
        metrics.setCustom(map);
        metricsList.add(metrics);
        jsonMetric.setMetrics(metricsList);
        Gson gson = new Gson();
        return gson.toJson(jsonMetric);
    }

}
