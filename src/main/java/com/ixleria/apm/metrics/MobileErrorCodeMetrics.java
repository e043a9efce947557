/*
 * Counts one mobile error as app_mobi_errcoode_counter = 1.0 and attaches the MobiData object
 * unchanged as custom.
 */
package com.ixleria.apm.metrics;

import com.google.gson.Gson;
import com.ixleria.apm.MobiData;

public class MobileErrorCodeMetrics extends AbsMetrics {
    private MobiData mobiData;

    public MobileErrorCodeMetrics(MobiData mobiData) {
        this.mobiData = mobiData;
        metric = new Metric("app_mobi_errcoode_counter", 1.0f);
    }

    @Override
    public String toJson() {
        fillCommonProperty();
        // Gson writes the whole object field by field.
        metrics.setCustom(mobiData);
        metricsList.add(metrics);
        jsonMetric.setMetrics(metricsList);
        Gson gson = new Gson();
        return gson.toJson(jsonMetric);
    }

}
