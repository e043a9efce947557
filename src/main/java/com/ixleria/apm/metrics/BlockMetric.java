/*
 * Reports a main-thread block whose metric value is the block duration. It carries the stack
 * trace, memory text, CPU rate and block time as custom data. The thread name, visible page and
 * foreground flag are read when toJson runs. Unlike its sibling metrics, it builds its metric
 * inside toJson, so values changed through the setters are reflected in the report.
 */
package com.ixleria.apm.metrics;

import com.google.gson.Gson;
import com.ixleria.apm.AppActiveMonitor;

import java.util.HashMap;
import java.util.Map;

public class BlockMetric extends AbsMetrics {
    private int blockTime;
    private String stackTrace;
    private String memory;
    private double cpuRate;

    /**
     * Leaves metric unassigned; toJson creates it from the current blockTime.
     */
    public BlockMetric(String stackTrace, String memory, double cpuRate, int blockTime) {
        this.blockTime = blockTime;
        this.stackTrace = stackTrace;
        this.memory = memory;
        this.cpuRate = cpuRate;
    }

    public int getBlockTime() {
        return blockTime;
    }

    public void setBlockTime(int blockTime) {
        this.blockTime = blockTime;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public String getMemory() {
        return memory;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public double getCpuRate() {
        return cpuRate;
    }

    public void setCpuRate(double cpuRate) {
        this.cpuRate = cpuRate;
    }

    @Override
    public String toJson() {
        // Must run before fillCommonProperty, which copies metric into the new Metrics. If it ran
        // afterwards, the first payload would carry a null metric, and later ones would carry the
        // metric from the previous call; for example, a setBlockTime(500) before the call would go
        // unreported.
        metric = new Metric("app_kadun_android_duration", blockTime);
        fillCommonProperty();
        Map<String, Object> map = new HashMap<>();
        // Sent again in custom even though it is already the metric value.
        map.put("blockTime", blockTime);
        map.put("stackTrace", stackTrace);
        map.put("memory", memory);
        map.put("cpuRate", cpuRate);
        map.put("currentThread", Thread.currentThread().getName());
        map.put("pageName", AppActiveMonitor.getInstance().getVisibleScene());
        map.put("isAppForeground", AppActiveMonitor.getInstance().isAppForeground() + "");
        metrics.setCustom(map);
        metricsList.add(metrics);
        jsonMetric.setMetrics(metricsList);
        Gson gson = new Gson();
        return gson.toJson(jsonMetric);
    }


}
