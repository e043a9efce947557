/* One metric point of a report: its name (app_cpu, app_fps ...) and its value. */
package com.ixleria.apm.metrics;

import java.io.Serializable;

public class Metric implements Serializable {
    private String metricName;
    private float metricValue;

    public Metric(String metricName, float metricValue) {
        this.metricName = metricName;
        this.metricValue = metricValue;
    }

    public float getMetricValue() {
        return metricValue;
    }
}
