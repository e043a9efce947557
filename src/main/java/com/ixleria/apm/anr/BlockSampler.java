/*
 * Block sampler: a LooperObserver fed by KMonitor's LogPrinter that times each main-looper
 * message; the main thread's stack is taken once a message has run Config.getBlockTime() ms, and
 * when the message ends it is posted as a BlockMetric with the memory, the CPU rate and the
 * message's duration.
 */
package com.ixleria.apm.anr;

import android.os.SystemClock;

import com.ixleria.apm.BaseSampler;
import com.ixleria.apm.EventCenter;
import com.ixleria.apm.KMonitor;
import com.ixleria.apm.Util;
import com.ixleria.apm.memory.MemorySampler;
import com.ixleria.apm.metrics.BlockMetric;

public class BlockSampler extends BaseSampler {
    private long beginMs;
    private int blockTime;
    private String stackTrace;
    private final Runnable stackTask = new Runnable() {
        @Override
        public void run() {
            stackTrace = Util.getStackTrace();
        }
    };

    @Override
    public void start() {
        super.start();
        blockTime = KMonitor.getInstance().getConfig().getBlockTime();
        if (blockTime > 0) {
            KMonitor.getInstance().addObserver(this);
        }
    }

    @Override
    public void stop() {
        super.stop();
        KMonitor.getInstance().removeObserver(this);
    }

    @Override
    public void dispatchBegin(long beginMs, String x) {
        super.dispatchBegin(beginMs, x);
        this.beginMs = beginMs;
        getHandler().postAtTime(stackTask, beginMs + blockTime);
    }

    @Override
    public void dispatchEnd() {
        super.dispatchEnd();
        final long costTime = SystemClock.uptimeMillis() - beginMs;
        if (costTime < blockTime) {
            getHandler().removeCallbacks(stackTask);
            return;
        }
        //与stackTask同一时刻或更晚入队, 排在它之后执行
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventCenter.getInstance().post(new BlockMetric(stackTrace,
                        String.valueOf(MemorySampler.dumpMemoryInfo()), Util.getAppCpuRate(), (int) costTime));
            }
        });
    }
}
