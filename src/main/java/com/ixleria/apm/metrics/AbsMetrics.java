/*
 * Builds the JSON payloads the APM monitor reports. Each subclass assigns metric, and its toJson
 * calls fillCommonProperty. That call creates a fresh Metrics wrapping metric and stamps the
 * JsonMetric envelope with cache=false, the current time and the SDK version. The subclass then
 * attaches its own custom data and serializes the envelope with Gson.
 */
package com.ixleria.apm.metrics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsMetrics implements Serializable {
    private static final String TAG = "APM.Metrics";
    protected JsonMetric jsonMetric;
    protected Metrics metrics;
    /**
     * Never cleared, so each toJson call on the same instance appends one more entry; two calls
     * produce a two-element list.
     */
    protected List<Metrics> metricsList = new ArrayList<>();
    protected Metric metric;

    /**
     * Reads metric at call time, so subclasses must assign metric before calling this. It reuses
     * an envelope passed to setJsonMetric and creates one only when none is set.
     */
    protected void fillCommonProperty() {
        metrics = new Metrics();
        if (jsonMetric == null) {
            jsonMetric = new JsonMetric();
        }
        jsonMetric.setCache(false);
        jsonMetric.setTimestamp(System.currentTimeMillis());
        // APM SDK version reported with every payload
        jsonMetric.setApmVersionName("1.3.6");
        // Done last, after the envelope is stamped; a metric that is still null is simply copied
        // as null.
        metrics.setMetric(metric);
    }

    public Metric getMetric() {
        return metric;
    }

    public void setMetric(Metric metric) {
        this.metric = metric;
    }

    public void setJsonMetric(JsonMetric jsonMetric) {
        this.jsonMetric = jsonMetric;
    }

    abstract public String toJson();
}
