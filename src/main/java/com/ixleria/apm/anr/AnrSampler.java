/*
 * ANR sampler: a LooperObserver fed by KMonitor's LogPrinter; when one message keeps the main
 * thread for ANR_TIME_MS, the main thread's stack, the memory and the CPU rate are posted as an
 * AnrMetric at that moment.
 */
package com.ixleria.apm.anr;

import com.ixleria.apm.BaseSampler;
import com.ixleria.apm.EventCenter;
import com.ixleria.apm.KMonitor;
import com.ixleria.apm.Util;
import com.ixleria.apm.memory.MemorySampler;
import com.ixleria.apm.metrics.AnrMetric;

public class AnrSampler extends BaseSampler {
    //系统判定ANR的输入事件超时
    private static final long ANR_TIME_MS = 5000;
    private final Runnable anrTask = new Runnable() {
        @Override
        public void run() {
            EventCenter.getInstance().post(new AnrMetric(Util.getStackTrace(),
                    String.valueOf(MemorySampler.dumpMemoryInfo()), Util.getAppCpuRate()));
        }
    };

    @Override
    public void start() {
        super.start();
        KMonitor.getInstance().addObserver(this);
    }

    @Override
    public void stop() {
        super.stop();
        KMonitor.getInstance().removeObserver(this);
    }

    @Override
    public void dispatchBegin(long beginMs, String x) {
        super.dispatchBegin(beginMs, x);
        getHandler().postDelayed(anrTask, ANR_TIME_MS);
    }

    @Override
    public void dispatchEnd() {
        super.dispatchEnd();
        getHandler().removeCallbacks(anrTask);
    }
}
