package com.ixleria.apm;

import com.ixleria.apm.metrics.AbsMetrics;

public interface MetricsCallBack {
    /**
     * metrics callback
     * @param absMetrics
     */
    void metrics(AbsMetrics absMetrics);

}
