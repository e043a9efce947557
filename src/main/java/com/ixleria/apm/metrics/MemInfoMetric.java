/*
 * Reports memory use: memoryMb becomes the app_memery metric value, and the MemInfo details plus
 * the page visible at serialization time go into custom.
 */
package com.ixleria.apm.metrics;

import com.google.gson.Gson;
import com.ixleria.apm.AppActiveMonitor;
import com.ixleria.apm.memory.MemInfo;

import java.util.HashMap;
import java.util.Map;

public class MemInfoMetric extends AbsMetrics {
    private MemInfo memInfo;

    public MemInfoMetric(MemInfo memInfo, int memoryMb) {
        this.memInfo = memInfo;
        metric = new Metric("app_memery", memoryMb);
    }

    @Override
    public String toJson() {
        fillCommonProperty();
        Map<String, Object> map = new HashMap<>();
        // Gson serializes the MemInfo object field by field as a nested object.
        map.put("meminfo", memInfo);
        map.put("pageName", AppActiveMonitor.getInstance().getVisibleScene());
        metrics.setCustom(map);
        metricsList.add(metrics);
        jsonMetric.setMetrics(metricsList);
        Gson gson = new Gson();
        return gson.toJson(jsonMetric);
    }


}
