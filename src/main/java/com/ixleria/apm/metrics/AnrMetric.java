/*
 * Reports one ANR as a counter of 1.0 named app_kadun_anr_counter. The stack trace, memory text
 * and CPU rate are fixed at construction. The thread name, visible page and foreground flag are
 * read when toJson runs, not when the ANR was seen.
 */
package com.ixleria.apm.metrics;

import com.google.gson.Gson;
import com.ixleria.apm.AppActiveMonitor;

import java.util.HashMap;
import java.util.Map;

public class AnrMetric extends AbsMetrics {
    private String stackTrace;
    private String memory;
    private double cpuRate;

    public AnrMetric(String stackTrace, String memory, double cpuRate) {
        this.stackTrace = stackTrace;
        this.memory = memory;
        this.cpuRate = cpuRate;
        // Set in the constructor so that fillCommonProperty finds it already assigned.
        metric = new Metric("app_kadun_anr_counter", 1.0f);
    }

    @Override
    public String toJson() {
        fillCommonProperty();
        Map<String, Object> map = new HashMap<>();
        map.put("stackTrace", stackTrace);
        map.put("memory", memory);
        map.put("cpuRate", cpuRate);
        map.put("currentThread", Thread.currentThread().getName());
        map.put("pageName", AppActiveMonitor.getInstance().getVisibleScene());
        // Appending "" turns the boolean into the string "true" or "false" instead of a JSON
        // boolean.
        map.put("isAppForeground", AppActiveMonitor.getInstance().isAppForeground() + "");
        metrics.setCustom(map);
        metricsList.add(metrics);
        jsonMetric.setMetrics(metricsList);
        Gson gson = new Gson();
        return gson.toJson(jsonMetric);
    }


}
