/*
 * Reports frame rate per page. The fps value becomes the app_fps metric, and the page name and two
 * frame-drop maps go into custom, where Gson writes them as nested JSON objects.
 */
package com.ixleria.apm.metrics;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class FpsMetric extends AbsMetrics {
    private String pageName;
    private HashMap dropLevel;
    private HashMap dropSum;

    /**
     * The maps are stored by reference, so any changes made before toJson appear in the payload.
     */
    public FpsMetric(String pageName, HashMap dropLevel, HashMap dropSum, float fps) {
        this.pageName = pageName;
        this.dropLevel = dropLevel;
        this.dropSum = dropSum;
        metric = new Metric("app_fps", fps);
    }


    @Override
    public String toJson() {
        fillCommonProperty();
        Map<String, Object> map = new HashMap<>();
        map.put("pageName", pageName);
        map.put("dropLevel", dropLevel);
        map.put("dropSum", dropSum);
        metrics.setCustom(map);
        metricsList.add(metrics);
        jsonMetric.setMetrics(metricsList);
        Gson gson = new Gson();
        return gson.toJson(jsonMetric);
    }
}
