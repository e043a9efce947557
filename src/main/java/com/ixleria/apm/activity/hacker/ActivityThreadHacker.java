/*
 * Start-up times of the application, in SystemClock.uptimeMillis(): its creation begins when
 * ActivityThread starts the process (API 24+; before that, when the monitor starts) and
 * Application.onCreate has ended by the time the first activity is created.
 */
package com.ixleria.apm.activity.hacker;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

public class ActivityThreadHacker {
    private static long sApplicationCreateBeginTime;
    private static long sApplicationCreateEndTime;

    public static void markApplicationCreateBegin() {
        sApplicationCreateBeginTime = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Process.getStartUptimeMillis() : SystemClock.uptimeMillis();
    }

    public static void markApplicationCreateEnd(long time) {
        if (sApplicationCreateEndTime == 0) {
            sApplicationCreateEndTime = time;
        }
    }

    public static long getApplicationCreateBeginTime() {
        return sApplicationCreateBeginTime;
    }

    public static long getApplicationCreateEndTime() {
        return sApplicationCreateEndTime;
    }
}
