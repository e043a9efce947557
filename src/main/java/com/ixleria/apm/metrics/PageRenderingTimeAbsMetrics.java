/*
 * Reports how long a page took to render: renderingTime becomes the app_page_render_duration
 * metric value, and the page name and the last activity launch time go into custom.
 */
package com.ixleria.apm.metrics;

import com.google.gson.Gson;

import java.util.HashMap;

public class PageRenderingTimeAbsMetrics extends AbsMetrics {
    private static final String TAG = "APM.PageRenderMetrics";
    private long lastLaunchActivityTime;
    private String pageName;

    public PageRenderingTimeAbsMetrics(String pageName, float renderingTime, long lastLaunchActivityTime) {
        metric = new Metric("app_page_render_duration", renderingTime);
        this.lastLaunchActivityTime = lastLaunchActivityTime;
        this.pageName = pageName;
    }


    @Override
    public String toJson() {
        fillCommonProperty();
        HashMap map = new HashMap();
        map.put("pageName", pageName);
        // Sent as a string, for example 1234 becomes "1234", rather than as a JSON number.
        map.put("lastLaunchActivityTime", lastLaunchActivityTime + "");
        metrics.setCustom(map);
        metricsList.add(metrics);
        jsonMetric.setMetrics(metricsList);
        Gson gson = new Gson();
        return gson.toJson(jsonMetric);
    }
}
