/*
 * Reports CPU usage: the rate becomes the app_cpu metric value, and the raw CPU info text plus the
 * page visible at serialization time go into custom.
 */
package com.ixleria.apm.metrics;

import com.google.gson.Gson;
import com.ixleria.apm.AppActiveMonitor;

import java.util.HashMap;
import java.util.Map;

public class CpuInfoMetric extends AbsMetrics {
    private String cpuinfoStr;

    public CpuInfoMetric(String cpuinfoStr, float cpuRate) {
        this.cpuinfoStr = cpuinfoStr;
        // cpuRate is used only here and is not stored, so it appears in the payload only as the
        // metric value.
        metric = new Metric("app_cpu", cpuRate);
    }

    @Override
    public String toJson() {
        fillCommonProperty();
        Map<String, Object> map = new HashMap<>();
        map.put("cpuinfo", cpuinfoStr);
        map.put("pageName", AppActiveMonitor.getInstance().getVisibleScene());
        metrics.setCustom(map);
        metricsList.add(metrics);
        jsonMetric.setMetrics(metricsList);
        Gson gson = new Gson();
        return gson.toJson(jsonMetric);
    }


}
