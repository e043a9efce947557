/*
 * One metric entry of the payload: the metric itself plus a free-form custom value.
 */
package com.ixleria.apm.metrics;

import java.io.Serializable;

public class Metrics implements Serializable {
    /**
     * Gson writes this field according to its runtime type, so a map or data object nests as JSON.
     */
    private Object custom;
    private Metric metric;

    public void setMetric(Metric metric) {
        this.metric = metric;
    }

    public void setCustom(Object custom) {
        this.custom = custom;
    }
}
