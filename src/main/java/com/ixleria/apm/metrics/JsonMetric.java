/*
 * The top-level JSON envelope. Gson writes its private fields by reflection, which is why it has
 * setters but no getters. The session token is fixed when the envelope is created, and the other
 * fields are filled in by AbsMetrics and its subclasses before serialization.
 */
package com.ixleria.apm.metrics;

import com.ixleria.apm.KMonitor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class JsonMetric implements Serializable {
    private boolean cache;
    private List<Metrics> metrics;
    private long timestamp;
    /**
     * Read from the monitor config at construction, so a token changed later is not picked up by
     * an existing envelope.
     */
    private String sessionToken = KMonitor.getInstance().getConfig().sessionToken;
    /**
     * Serializes as an empty object unless setCommon replaces it.
     */
    private HashMap<String, String> common = new HashMap<>();
    private String apmVersionName;

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public void setMetrics(List<Metrics> metrics) {
        this.metrics = metrics;
    }

    public void setCommon(HashMap<String, String> common) {
        this.common = common;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setApmVersionName(String apmVersionName) {
        this.apmVersionName = apmVersionName;
    }
}
