/*
 * Static helpers for sampling: process memory in MB, app CPU usage, stack formatting, process
 * name, and priority read from /proc. Memory sampling and the main-process check need the
 * Application that config stores in KMonitor. CPU usage chooses a path by API level: from 26 up it
 * parses one run of the top command, and below that it compares process and total jiffies from
 * /proc. Most failures are caught and turned into a 0 or null result. getStringFromFile and
 * convertStreamToString instead propagate their exceptions.
 */
package com.ixleria.apm;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.List;

public class Util {

    private static final String TAG = "APM.Util";
    /**
     * Returns total PSS in MB, e.g. 153600 KB gives 150.0. Any exception yields 0, including the
     * case where the process lookup returns nothing and memInfo stays null.
     */
    public static float getMemoryData() {
        float rate = 0;
        try {
            long startTime = System.currentTimeMillis();

            Debug.MemoryInfo memInfo = null;
            // SDK_INT above 28 reads the calling process directly. Older versions ask
            // ActivityManager about this pid, which requires the KMonitor context to be set.
            if (Build.VERSION.SDK_INT > 28) {//android 10 or greater version

                memInfo = new Debug.MemoryInfo();
                android.os.Debug.getMemoryInfo(memInfo);

            } else {//android 9 or lower version
                ActivityManager am = (ActivityManager) KMonitor.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
                Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                if (memInfos != null && memInfos.length > 0) {
                    memInfo = memInfos[0];
                }

            }
            // 本地已使用
            int totalPssKb = memInfo.getTotalPss();
            // A negative PSS leaves rate at 0.
            if (totalPssKb >= 0){
                rate = totalPssKb / 1024F;
            }

            long elapsedTime = System.currentTimeMillis() - startTime;
            Log.e(TAG, "getMemoryData cost：" + elapsedTime + " ms");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rate;
    }
    /**
     * 获取当前应用的cpu使用量
     *
     */
    public static float getAppCpuRate() {
        float cpuData = 0;

        // API 26 and up reads top output; lower levels read /proc/stat.
        if (Build.VERSION.SDK_INT  >= 26) {
            cpuData = getCpuDataForO();
        } else {
            cpuData = getCPUData();
        }
        return cpuData;
    }

    /**
     * Runs top once and looks for a header line containing "CPU" to learn which column holds CPU
     * usage. It then reads the row whose first field is this pid and divides the value by the core
     * count, e.g. "48%" on 8 cores yields 6.0. Returns 0 when no matching row appears or parsing
     * fails.
     */
    private static float getCpuDataForO() {
        BufferedReader reader = null;
        Process process = null;
        try {
            String cmd = "top -n 1";
            process = Runtime.getRuntime().exec(cmd);
            reader =
                    new BufferedReader(
                            new InputStreamReader(process.getInputStream()));
            String line = null;
            // CPU 列所在的下标
            int cpuIndex = -1;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                int tempIndex = getCPUIndex(line);
                // A header line updates the column index and is then skipped, so it is never
                // matched as a process row.
                if (tempIndex != -1) {
                    cpuIndex = tempIndex;
                    continue;
                }
                // The trailing space stops pid 123 from matching a row that starts with 1234. Rows
                // that appear before any header are ignored.
                if (line.startsWith(android.os.Process.myPid() + " ") && cpuIndex != -1) {
                    String[] param = line.split("\\s+");
                    // Skips rows shorter than the header, where the column index would be out of
                    // bounds.
                    if (param.length <= cpuIndex) {
                        continue;
                    }
                    String cpu = param[cpuIndex];
                    if (cpu.endsWith("%")) {
                        cpu = cpu.substring(0, cpu.lastIndexOf("%"));
                    }
                    return Float.parseFloat(cpu) / Runtime.getRuntime().availableProcessors();
                }
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        } finally {

            if (process != null) {
                process.destroy();
            }
        }
        return 0;
    }


    /**
     * Returns the index of the first whitespace-separated token containing "CPU", e.g. 2 for "PID
     * USER CPU% ...", or -1 when there is none.
     */
    private static int getCPUIndex(String line) {
        if (line.contains("CPU")) {
            String[] titles = line.split("\\s+");
            for (int i = 0; i < titles.length; i++) {
                if (titles[i].contains("CPU")) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns this process's utime plus stime as a percentage of the summed counters on the first
     * /proc/stat line. Both are cumulative since boot, not measured over a recent interval. E.g.
     * appTime 500 and cpuTime 100000 give 0.5. If either read fails, its term becomes 0, and a
     * cpuTime of 0 returns 0.
     */
    private static float getCPUData() {
        long cpuTime;
        long appTime;
        float value;
        long startTime = System.currentTimeMillis();
        RandomAccessFile processReader = null;
        try {
            processReader = new RandomAccessFile("/proc/stat", "r");
            String[] cpuInfos = processReader.readLine().split(" ");
            // Splits on single spaces. The first line is "cpu" followed by two spaces, so index 1
            // is empty and indexes 2 to 8 hold user, nice, system, idle, iowait, irq and softirq.
            cpuTime = Long.parseLong(cpuInfos[2]) + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
                    + Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[7])
                    + Long.parseLong(cpuInfos[8]);
        } catch (Exception e) {
            Log.e(TAG, String.format("RandomAccessFile(Process Stat) reader fail, error: %s", e.toString()));
            cpuTime = 0;
        } finally {
            if (null != processReader) {
                try {
                    processReader.close();
                } catch (Exception e) {
                    Log.e(TAG, String.format("close process reader %s", e.toString()));
                }
            }
        }
        RandomAccessFile appReader = null;
        try {
            appReader = new RandomAccessFile("/proc/" + getPid() + "/stat", "r");
            String[] cpuInfos = appReader.readLine().split(" ");
            // Zero-based fields 13 and 14 of /proc/pid/stat are utime and stime.
            appTime = Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14]);
        } catch (Exception e) {
            Log.e(TAG, String.format("RandomAccessFile(App Stat) reader fail, error: %s", e.toString()));
            appTime = 0;
        } finally {
            if (null != appReader) {
                try {
                    appReader.close();
                } catch (Exception e) {
                    Log.e(TAG, String.format("close app reader %s", e.toString()));
                }
            }
        }
        if (0 != cpuTime) {
            value = 100 * ((float) (appTime) / (float) (cpuTime));
        } else {
            value = 0;
        }
        Log.i(TAG,"getAppCpuRate cost:" + (System.currentTimeMillis()-startTime) + ",rate:" + value );
        return value;
    }

    private static int getPid() {
        return android.os.Process.myPid();
    }

    /**
     * No delimiter and no depth limit.
     */
    public static String getStack(StackTraceElement[] elements) {
        return getStack(elements, "", -1);
    }

    /**
     * format StackTraceElement
     * @param elements
     * @param delimiter
     * @param limit
     * @return
     */
    public static String getStack(StackTraceElement[] elements, String delimiter, int limit) {
        // Skips the first three and the last three frames, and returns "" for arrays shorter than
        // 3. E.g. 10 elements print indexes 3 to 6. limit is compared with the absolute index, so
        // limit 5 prints only indexes 3 and 4. The output starts with a space and a newline.
        if ((elements == null) || (elements.length < 3)) {
            return "";
        }
        int deep = 3;
        if (limit < 0) {
            limit = Integer.MAX_VALUE;
        }
        StringBuilder stringBuffer = new StringBuilder(" \n");
        while (deep < (elements.length - 3) && deep < limit) {
            stringBuffer.append(delimiter).append("at ").append(elements[deep].getClassName()).append(":").append(elements[deep].getMethodName()).append("(" + elements[deep].getLineNumber() + ")");
            stringBuffer.append("\n");
            deep++;
        }
        return stringBuffer.toString();
    }

    public static String getStackTrace() {
        StringBuilder s = new StringBuilder();
        // Captures the main thread's stack from whichever thread calls this, one frame per line.
        for (StackTraceElement e : Looper.getMainLooper().getThread().getStackTrace()) {
            s.append(e.toString() + "\n");
        }
        return s.toString();
    }

    /**
     * Returns null if the lookup throws.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 是否主进程
     *
     * @return 是否主进程
     */
    public static boolean isMainProcess() {
        Context context = KMonitor.getInstance().getContext();

        // True only in the process named after the package; false in any other process or when the
        // process name cannot be found. Requires config to have run so that getContext is not
        // null.
        String pkgName = context.getApplicationContext().getPackageName();
        String processName = getProcessName(context);
        return pkgName.equals(processName);
    }

    /**
     * 包名
     *
     * @return 包名
     */
    public static String getPkgName(Context context) {
        PackageInfo pi = getPackageInfo(context);
        return pi.packageName;
    }

    /**
     * 进程名称
     *
     * @param context Activity
     * @return String
     */
    public static String getProcessName(Context context) {
        // Scans the running processes for this pid. Returns null when the list is null or contains
        // no entry for it.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        if (l == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : l) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    public static String getCpu() {
        return Build.CPU_ABI;
    }

    /**
     * Returns {priority, nice} from zero-based fields 17 and 18 of /proc/pid/stat.
     * Integer.MIN_VALUE for priority and Integer.MAX_VALUE for nice mean not read, e.g. when fewer
     * than 19 fields are present. On an exception, nice is returned as MAX_VALUE while priority
     * keeps any value already parsed.
     */
    public static int[] getProcessPriority(int pid) {
        String path = String.format("/proc/%s/stat", pid);
        int priority = Integer.MIN_VALUE;
        int nice = Integer.MAX_VALUE;
        try {
            String content = getStringFromFile(path);
            content = content.trim();
            String[] args = content.split(" ");
            if (args.length >= 19) {
                priority = Integer.parseInt(args[17].trim());
                nice = Integer.parseInt(args[18].trim());
            }
        } catch (Exception e) {
            return new int[]{priority, Integer.MAX_VALUE};
        }
        return new int[]{priority, nice};
    }

    /**
     * Exceptions propagate to the caller; the finally block closes the stream even when conversion
     * throws.
     */
    public static String getStringFromFile(String path) throws Exception {
        File fl = new File(path);
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(fl);
            return convertStreamToString(fin);
        } finally {
            if (fin != null) {
                fin.close();
            }
        }
    }

    /**
     * Every line gets a trailing '\n', including the last, so "a\nb" becomes "a\nb\n". Closing the
     * reader also closes the stream that was passed in.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }
}
