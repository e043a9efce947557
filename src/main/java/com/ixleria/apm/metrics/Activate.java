/*
 * Builds an activation payload: the common envelope, marked cacheable, carrying the monitor's
 * common properties and no metrics list.
 */
package com.ixleria.apm.metrics;

import com.google.gson.Gson;
import com.ixleria.apm.KMonitor;

public class Activate extends AbsMetrics {

    @Override
    public String toJson() {
        fillCommonProperty();
        // Must come after fillCommonProperty, which resets cache to false.
        jsonMetric.setCache(true);
        jsonMetric.setCommon(KMonitor.getInstance().getConfig().common);
        Gson gson = new Gson();
        return gson.toJson(jsonMetric);
    }
}
