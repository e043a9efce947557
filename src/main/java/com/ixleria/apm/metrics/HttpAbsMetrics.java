/*
 * Reports the duration of one OkHttp call: costTime becomes the metric value, and the whole
 * OkHttpData object is serialized as custom.
 */
package com.ixleria.apm.metrics;

import com.google.gson.Gson;
import com.ixleria.apm.okhttp3.OkHttpData;

public class HttpAbsMetrics extends AbsMetrics {
    private static final String TAG = "APM.PageRenderMetrics";
    private OkHttpData okHttpData;

    public HttpAbsMetrics(OkHttpData okHttpData) {
        this.okHttpData = okHttpData;
        // A null okHttpData throws here, because costTime is read before anything else happens.
        metric = new Metric("app_http_response_duration", okHttpData.costTime);
    }


    @Override
    public String toJson() {
        fillCommonProperty();
        metrics.setCustom(okHttpData);
        metricsList.add(metrics);
        jsonMetric.setMetrics(metricsList);
        Gson gson = new Gson();
        return gson.toJson(jsonMetric) ;
    }
}
