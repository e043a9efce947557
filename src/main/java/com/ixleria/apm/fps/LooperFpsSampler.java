/*
 * Estimates a per-page frame rate from how long main-looper messages run, not from vsync. As an
 * observer added to KMonitor, it stamps each message's begin and end uptime. When the app is in
 * the foreground and a scene is visible, it hands the pair to the sampler's handler. There,
 * doFrame turns the duration into dropped frames and adds it to that page's FrameCollectItem. It
 * posts an FpsMetric once the page's summed frame time reaches timeSliceMs, then starts that page
 * over.
 */
package com.ixleria.apm.fps;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ixleria.apm.AppActiveMonitor;
import com.ixleria.apm.BaseSampler;
import com.ixleria.apm.EventCenter;
import com.ixleria.apm.KMonitor;
import com.ixleria.apm.metrics.FpsMetric;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class LooperFpsSampler extends BaseSampler {

    private static final String TAG = "APM.FPS02";
    public static final int DEFAULT_DROPPED_FROZEN = 42;
    public static final int DEFAULT_DROPPED_HIGH = 24;
    public static final int DEFAULT_DROPPED_MIDDLE = 9;
    public static final int DEFAULT_DROPPED_NORMAL = 3;
    public static final int DEFAULT_FPS_TIME_SLICE_ALIVE_MS = 10 * 1000;// 10s
    public static final int TIME_MILLIS_TO_NANO = 1000000;
    /**
     * 1,000,000,000 / 60 gives 16,666,666 ns per frame.
     */
    public static final long FRAME_INTERVAL_NANOS = 1_000_000_000L / 60;//刷新帧率

    /**
     * Written on the observed looper's thread at each message's begin and end; the task copies
     * them when it is posted.
     */
    private volatile long taskStartTime = 0L;
    private volatile long taskEndTime = 0L;
    private volatile String focusedActivityName;
    private HashMap<String, FrameCollectItem> map = new HashMap<>();
    /**
     * 16,666,666 ns truncates to 16 ms, and the +1 makes 17. So a 50 ms message counts 2 dropped
     * frames, a 60 ms one 3, and a 153 ms one 9.
     */
    private final long frameIntervalMs = TimeUnit.MILLISECONDS.convert(FRAME_INTERVAL_NANOS, TimeUnit.NANOSECONDS) + 1;
    /**
     * Each instance copies the defaults; these fields are only read in the code shown.
     */
    private int frozenThreshold = DEFAULT_DROPPED_FROZEN;// 卡顿
    private int highThreshold = DEFAULT_DROPPED_HIGH; // 卡顿
    private int normalThreshold = DEFAULT_DROPPED_NORMAL; // 不卡顿
    private int middleThreshold = DEFAULT_DROPPED_MIDDLE; // 轻微卡顿
    private long timeSliceMs = DEFAULT_FPS_TIME_SLICE_ALIVE_MS;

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
    public void dispatchBegin(long token, String cookie) {
        super.dispatchBegin(token, cookie);
        // The token argument is not used; the time is read again here.
        taskStartTime = SystemClock.uptimeMillis();
    }

    @Override
    public void dispatchEnd() {
        super.dispatchEnd();
        taskEndTime = SystemClock.uptimeMillis();
        focusedActivityName = AppActiveMonitor.getInstance().getVisibleScene();
        // With no visible scene, the message is not counted at all.
        if (TextUtils.isEmpty(focusedActivityName)) {
            return;
        }
        // Messages while the app is in the background are not counted.
        if (AppActiveMonitor.getInstance().isAppForeground()) {
            getHandler().post(new FpsHandlerTask(focusedActivityName, taskStartTime, taskEndTime));
        }
    }


    private void doFrame(String page, long startTimeMs, long endTimeMs) {
        // Integer division, so any message shorter than 17 ms counts 0 dropped frames.
        int droppedCount = (int) ((endTimeMs - startTimeMs) / frameIntervalMs);
        FrameCollectItem collectItem = map.get(page);
        if (collectItem == null) {
            collectItem = new FrameCollectItem(page);
            map.put(page, collectItem);
        }
        collectItem.collect(droppedCount);
        // The default slice is 10,000 ms. For example, 625 short messages at 16 ms each reach it.
        // The check also means sumFrameCost is never zero when report divides by it.
        if (collectItem.sumFrameCost >= timeSliceMs) {
            // Removed before the report, so the next message for this page starts a new item with
            // empty bucket arrays.
            map.remove(page);
            collectItem.report();
        }
    }


    public enum DropStatus {
        DROPPED_FROZEN(4),
        DROPPED_HIGH(3),
        DROPPED_MIDDLE(2),
        DROPPED_NORMAL(1),
        DROPPED_BEST(0);

        public int index;

        DropStatus(int index) {
            this.index = index;
        }
    }


    private class FrameCollectItem {
        String visibleScene;
        int sumFrame = 0;
        int sumDroppedFrames;
        long sumFrameCost;
        int[] dropLevel = new int[DropStatus.values().length];
        int[] dropSum = new int[DropStatus.values().length];

        FrameCollectItem(String page) {
            this.visibleScene = page;
        }

        void collect(int droppedCount) {
            // Each message adds the time of droppedCount + 1 frames, truncated to milliseconds,
            // while sumFrame goes up by one. For example, 2 dropped adds 3 × 16,666,666 /
            // 1,000,000 = 49 ms.
            sumFrameCost += (droppedCount + 1) * FRAME_INTERVAL_NANOS / TIME_MILLIS_TO_NANO;
            sumDroppedFrames += droppedCount;
            sumFrame++;
            if (droppedCount >= frozenThreshold) {
                dropLevel[DropStatus.DROPPED_FROZEN.index]++;
                dropSum[DropStatus.DROPPED_FROZEN.index] += droppedCount;
            } else if (droppedCount >= highThreshold) {
                dropLevel[DropStatus.DROPPED_HIGH.index]++;
                dropSum[DropStatus.DROPPED_HIGH.index] += droppedCount;
            } else if (droppedCount >= middleThreshold) {
                dropLevel[DropStatus.DROPPED_MIDDLE.index]++;
                dropSum[DropStatus.DROPPED_MIDDLE.index] += droppedCount;
            } else if (droppedCount >= normalThreshold) {
                dropLevel[DropStatus.DROPPED_NORMAL.index]++;
                dropSum[DropStatus.DROPPED_NORMAL.index] += droppedCount;
            } else {
                dropLevel[DropStatus.DROPPED_BEST.index]++;
                dropSum[DropStatus.DROPPED_BEST.index] += droppedCount < 0 ? 0 : droppedCount;
            }
        }

        void report() {
            // For example, 100 messages with 2 dropped each give 4900 ms and 20.4 fps. Messages
            // with nothing dropped add 16 ms each, giving 62.5, which is capped to 60.
            float fps = Math.min(60f, (1000f * sumFrame) / ((float) sumFrameCost));
            try {
                HashMap<String, Integer> dropLevelResult = new HashMap<>();
                dropLevelResult.put(DropStatus.DROPPED_FROZEN.name(), dropLevel[DropStatus.DROPPED_FROZEN.index]);
                dropLevelResult.put(DropStatus.DROPPED_HIGH.name(), dropLevel[DropStatus.DROPPED_HIGH.index]);
                dropLevelResult.put(DropStatus.DROPPED_MIDDLE.name(), dropLevel[DropStatus.DROPPED_MIDDLE.index]);
                dropLevelResult.put(DropStatus.DROPPED_NORMAL.name(), dropLevel[DropStatus.DROPPED_NORMAL.index]);
                dropLevelResult.put(DropStatus.DROPPED_BEST.name(), dropLevel[DropStatus.DROPPED_BEST.index]);

                HashMap<String, Integer> dropSumResult = new HashMap<>();
                dropSumResult.put(DropStatus.DROPPED_FROZEN.name(), dropSum[DropStatus.DROPPED_FROZEN.index]);
                dropSumResult.put(DropStatus.DROPPED_HIGH.name(), dropSum[DropStatus.DROPPED_HIGH.index]);
                dropSumResult.put(DropStatus.DROPPED_MIDDLE.name(), dropSum[DropStatus.DROPPED_MIDDLE.index]);
                dropSumResult.put(DropStatus.DROPPED_NORMAL.name(), dropSum[DropStatus.DROPPED_NORMAL.index]);
                dropSumResult.put(DropStatus.DROPPED_BEST.name(), dropSum[DropStatus.DROPPED_BEST.index]);
                FpsMetric fpsMetric = new FpsMetric(visibleScene, dropLevelResult, dropSumResult, fps);
                EventCenter.getInstance().post(fpsMetric);
            } catch (Exception e) {
                android.util.Log.e(TAG, "report error " + e.getMessage());
            } finally {
                // The sums reset, but the item has already left the map, so it is not used again.
                sumFrame = 0;
                sumDroppedFrames = 0;
                sumFrameCost = 0;
            }
        }


        @Override
        public String toString() {
            return "visibleScene=" + visibleScene + ", sumFrame=" + sumFrame + ", sumDroppedFrames=" + sumDroppedFrames + ", sumFrameCost=" + sumFrameCost + ", dropLevel=" + Arrays.toString(dropLevel);
        }
    }

    /**
     * Carries one message's page and times to the sampler's handler, where doFrame runs.
     */
    class FpsHandlerTask implements Runnable {
        private final String page;
        private final long startTimeMs;
        private final long endTimeMs;

        FpsHandlerTask(String page, long startTimeMs, long endTimeMs) {
            this.page = page;
            this.startTimeMs = startTimeMs;
            this.endTimeMs = endTimeMs;
        }

        @Override
        public void run() {
            doFrame(page, startTimeMs, endTimeMs);
        }
    }

}
