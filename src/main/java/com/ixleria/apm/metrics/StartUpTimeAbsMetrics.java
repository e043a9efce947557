/*
 * Reports app start-up time: startUpTime becomes the app_start_up_duration metric value. Custom
 * carries the activity name plus the application-create begin and end times.
 */
package com.ixleria.apm.metrics;

import com.google.gson.Gson;
import com.ixleria.apm.activity.hacker.ActivityThreadHacker;

import java.util.HashMap;
import java.util.Map;

public class StartUpTimeAbsMetrics extends AbsMetrics {
    private String currentActivity;

    public StartUpTimeAbsMetrics(String currentActivity, float startUpTime) {
        this.currentActivity = currentActivity;
        metric = new Metric("app_start_up_duration", startUpTime);
    }


    @Override
    public String toJson() {
        fillCommonProperty();
        Map<String, Object> map = new HashMap<>();
        // These times are read from ActivityThreadHacker when toJson runs, not when the metric is
        // constructed.
        map.put("applicationCreateBeginTime", ActivityThreadHacker.getApplicationCreateBeginTime());
        map.put("applicationCreateEndTime", ActivityThreadHacker.getApplicationCreateEndTime());
        map.put("currentActivity", currentActivity);
        metrics.setCustom(map);
        metricsList.add(metrics);
        jsonMetric.setMetrics(metricsList);
        Gson gson = new Gson();
        return gson.toJson(jsonMetric);
    }


}
