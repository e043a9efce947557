/*
 * The host's ActivityManager (a Robolectric shadow, registered in robolectric.properties): on a
 * device getProcessMemoryInfo reports each process's memory, which Robolectric leaves null; here
 * every asked process gets this JVM's used heap as its Dalvik memory.
 */
package com.mivitia.host;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Runtime runtime = Runtime.getRuntime();
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            infos[i].dalvikPss = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024);
            infos[i].dalvikPrivateDirty = infos[i].dalvikPss;
        }
        return infos;
    }
}
