/* A snapshot of the app's and the system's memory, filled by MemorySampler.dumpMemoryInfo. */
package com.ixleria.apm.memory;

import java.io.Serializable;

public class MemInfo implements Serializable {
    public long time;
    //进程占用内存 (PSS), M
    public long proMemM;
    //Java堆: 空闲, 上限, 已分配, Kb
    public long freeMemKb;
    public long maxMemKb;
    public long allocatedKb;
    //Native堆已分配, Kb
    public long nativeAllocatedKb;
    //系统: 可用, 总量, M; 是否低内存及其阈值, Kb
    public long availMemM;
    public long totalMemM;
    public boolean isLowMemory;
    public long lowMemThresholdKb;

    @Override
    public String toString() {
        return "time=" + time + ", proMemM=" + proMemM + ", freeMemKb=" + freeMemKb + ", maxMemKb=" + maxMemKb
                + ", allocatedKb=" + allocatedKb + ", nativeAllocatedKb=" + nativeAllocatedKb
                + ", availMemM=" + availMemM + ", totalMemM=" + totalMemM + ", isLowMemory=" + isLowMemory
                + ", lowMemThresholdKb=" + lowMemThresholdKb;
    }
}
