/*
 * Counts one HTTP result as app_http_code_counter = 1.0 and attaches the full OkHttpData as
 * custom. Unlike the duration metric, it reads no field in the constructor.
 */
package com.ixleria.apm.metrics;

import com.google.gson.Gson;
import com.ixleria.apm.okhttp3.OkHttpData;

public class HttpCodeAbsMetrics extends AbsMetrics {
    private static final String TAG = "APM.PageRenderMetrics";

    private OkHttpData okHttpData;

    public HttpCodeAbsMetrics(OkHttpData httpData) {
        this.okHttpData = httpData;
        // The count is always 1.0, so totals come from summing reports.
        metric = new Metric("app_http_code_counter", 1.0f);
    }


    @Override
    public String toJson() {
        fillCommonProperty();
        metrics.setCustom(okHttpData);
        metricsList.add(metrics);
        jsonMetric.setMetrics(metricsList);
        Gson gson = new Gson();
        return gson.toJson(jsonMetric);
    }

}
