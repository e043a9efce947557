/*
 * Takes a memory snapshot when an activity starts, pauses or is destroyed, and when the app goes
 * to the background, then posts it to EventCenter as a MemInfoMetric. start and stop register and
 * unregister this sampler with AppActiveMonitor for both kinds of event. Each trigger posts the
 * same Runnable to the base sampler's handler, so sampling runs on that handler's thread.
 * dumpMemoryInfo merges process PSS, Java heap, native heap and ActivityManager system figures,
 * and the static isCostHigh flag is shared by every instance.
 */
package com.ixleria.apm.memory;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

import com.ixleria.apm.AppActiveMonitor;
import com.ixleria.apm.BaseSampler;
import com.ixleria.apm.EventCenter;
import com.ixleria.apm.KMonitor;
import com.ixleria.apm.Log;
import com.ixleria.apm.Util;
import com.ixleria.apm.listeners.EVENT_TYPE;
import com.ixleria.apm.metrics.MemInfoMetric;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

public class MemorySampler extends BaseSampler{
    private static final String TAG="APM.MEM";
    /**
     * Once one PSS query takes over 200 ms this flag is set and never cleared, so every later
     * snapshot in the process falls back to the heap sum.
     */
    private static volatile boolean isCostHigh;
    /**
     * A single reusable task; posting it several times before it runs queues several snapshots.
     */
    private MemoryHandleTask memoryHandleTask=new MemoryHandleTask();
    /**
     * Caches the total RAM value read from the file on versions before Jelly Bean; 0 means nothing
     * is cached yet.
     */
    private static AtomicLong sTotalMem=new AtomicLong(0);
    @Override
    public void start() {
        // Must be paired with stop, otherwise both listeners stay registered with
        // AppActiveMonitor.
        super.start();
        AppActiveMonitor.getInstance().addListener(this);
        AppActiveMonitor.getInstance().addActivityLifecycleListener(this);
    }

    @Override
    public void stop() {
        super.stop();
        AppActiveMonitor.getInstance().removeListener(this);
        AppActiveMonitor.getInstance().removeActivityLifecycleListener(this);
    }

    /**
     * Returns null when no context is available. Fields ending in Kb hold kilobytes and fields
     * ending in M hold megabytes, except proMemM, which holds kilobytes until the division below.
     */
    public static MemInfo dumpMemoryInfo() {
        MemInfo memInfo = new MemInfo();

        Context context = KMonitor.getInstance().getContext();
        if (context == null) {
            Log.e(TAG, " dumpMemoryInfo fail, context is empty!!!");
            return null;
        }

        memInfo.time=System.currentTimeMillis();

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Queries PSS only on API 24 and later, and only while no earlier query was slow.
        if (Build.VERSION.SDK_INT > 23 && !isCostHigh) {
            long time = System.currentTimeMillis();
            Debug.MemoryInfo[] processMemInfo = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
            // getTotalPss reports kilobytes.
            memInfo.proMemM =  processMemInfo[0].getTotalPss();//kb
            time = System.currentTimeMillis() - time;
            if (time > 200) {
                isCostHigh = true;
                Log.i(TAG, " dumpMemoryInfo - getProMemKb cost: " + time);
            }
        }
        Runtime runtime = Runtime.getRuntime();

        memInfo.freeMemKb = runtime.freeMemory() / 1024;
        memInfo.maxMemKb = runtime.maxMemory() / 1024;
        // Used heap is total minus free: with a 64 MB total and 16 MB free, allocatedKb is 49152.
        memInfo.allocatedKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
        memInfo.nativeAllocatedKb = Debug.getNativeHeapAllocatedSize() / 1024;

        // Fallback when PSS was skipped or returned 0: free 16384 + allocated 49152 + native 20480
        // gives 86016 KB, which the next line turns into 84 MB.
        if (memInfo.proMemM == 0) {
            memInfo.proMemM = memInfo.freeMemKb + memInfo.allocatedKb + memInfo.nativeAllocatedKb;
        }

        // Integer division truncates, so 86015 KB becomes 83 MB.
        memInfo.proMemM = memInfo.proMemM / 1024;

        ActivityManager.MemoryInfo systemMemInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(systemMemInfo);
        // availMem is in bytes, so it is divided twice to reach MB.
        memInfo.availMemM = systemMemInfo.availMem / 1024 / 1024;
        memInfo.isLowMemory = systemMemInfo.lowMemory;
        memInfo.lowMemThresholdKb = systemMemInfo.threshold / 1024;
        memInfo.totalMemM=getSysRamTotalMem(am);
        Log.i(TAG, memInfo.toString());
        return memInfo;
    }


    /**
     * 获取系统RAM总大小
     *
     * @return 获取系统RAM总大小
     */
    private static long getSysRamTotalMem(ActivityManager am) {
        // On API 16 and later it reads totalMem fresh on every call, in MB. Older versions read
        // the file once and reuse the cached value, but a result of 0 is not treated as cached, so
        // the file is read again next time.
        long mem = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            mem = memoryInfo.totalMem / 1024 / 1024;//xxM
            return mem;
        }
        if (sTotalMem.get() > 0) {
            return sTotalMem.get();
        }
        mem = getSysRamTotalMemByFile();
        sTotalMem.set(mem);
        return mem;
    }

    private static long getSysRamTotalMemByFile() {
        String fileName = "/proc/meminfo";
        long size = 0;
        try {
            FileReader fileReader = new FileReader(fileName);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 2048);
            String line = bufferedReader.readLine();
            // Keeps the first line from "MemTotal:" onward, and the next steps strip every
            // non-digit before parsing. An IOException leaves the result at 0.
            String mem = line.substring(line.indexOf("MemTotal:"));
            bufferedReader.close();
            String sizeStr = mem.replaceAll("\\D+", "");
            size = Integer.parseInt(sizeStr) ;

        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        return size;
    }

    @Override
    public void onForeground(boolean isForeground) {
        super.onForeground(isForeground);
        //切至后台时上报内存信息
        if (!isForeground){
            // Going to the background triggers a snapshot; returning to the foreground does not.
            getHandler().post(memoryHandleTask);
        }

    }

    @Override
    public void onActivityEvent(Activity activity, EVENT_TYPE type) {
        super.onActivityEvent(activity, type);

        // Only these three stages trigger a snapshot; every other event type is ignored.
        switch (type){
            case ON_STARTED:
            case ON_PAUSED:
            case ON_DESTROYED:
                getHandler().post(memoryHandleTask);
                break;
                default:
                    break;
        }
    }

    private void reportMemInfo(){
        MemInfo memInfo=dumpMemoryInfo();
        if (memInfo!=null){
            // Pairs the snapshot with Util.getMemoryData, truncated to int.
            MemInfoMetric memInfoMetric=new MemInfoMetric(memInfo, (int) Util.getMemoryData());
            EventCenter.getInstance().post(memInfoMetric);
        }
    }
    /**
     * A non-static inner class, so it can call reportMemInfo on this sampler from the handler's
     * thread.
     */
    class MemoryHandleTask implements Runnable {

        @Override
        public void run() {
            reportMemInfo();
        }
    }
}
