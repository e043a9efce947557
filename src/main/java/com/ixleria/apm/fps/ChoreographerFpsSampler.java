/*
 * Measures frame rate per visible scene from Choreographer frame callbacks. Each callback on the
 * main thread hands the gap between two frame times to a background HandlerThread, which counts
 * the frame only while an activity is valid and a draw has happened since the last counted frame.
 * Each scene's counts build up in a FrameCollectItem. When an activity pauses, its item is posted
 * as an FpsMetric and dropped. The draw listener, the lifecycle callbacks and the fps thread share
 * the volatile flags isDrawing and isInvalid. Call start() before stop().
 */
package com.ixleria.apm.fps;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Choreographer;
import android.view.ViewTreeObserver;

import com.ixleria.apm.AppActiveMonitor;
import com.ixleria.apm.EventCenter;
import com.ixleria.apm.KMonitor;
import com.ixleria.apm.Log;
import com.ixleria.apm.metrics.FpsMetric;

import java.util.Arrays;
import java.util.HashMap;

@Deprecated
public class ChoreographerFpsSampler implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "APM.FPS01";
    /**
     * Thresholds are counts of dropped frames at 16.67 ms each, so about 700 ms, 400 ms, 150 ms
     * and 50 ms of frame time.
     */
    public static final int DEFAULT_DROPPED_FROZEN = 42;
    public static final int DEFAULT_DROPPED_HIGH = 24;
    public static final int DEFAULT_DROPPED_MIDDLE = 9;
    public static final int DEFAULT_DROPPED_NORMAL = 3;
    /**
     * These are Choreographer frame times in nanoseconds, written on the main thread.
     */
    private volatile long mLastFrameNanos;
    private volatile long mCurrentFrameNanos;
    public static final int TIME_MILLIS_TO_NANO = 1000000;
    /**
     * 16,666,666 ns is one frame at 60 Hz, the divisor that turns a frame gap into dropped frames.
     */
    private static final long REFRESH_RATE_MS = 16666666L;   //刷新率
    private volatile boolean isDrawing;
    private Handler handler;
    /**
     * Static, so a later start() overwrites it, and stop() removes whichever callback was stored
     * last.
     */
    private static Choreographer.FrameCallback frameCallback;
    private ViewTreeObserver.OnDrawListener onDrawListener;
    /**
     * Starts true, so no frame counts until the first activity is created.
     */
    private volatile boolean isInvalid = true;


    /**
     * Keyed by visible scene. It is only touched in tasks on the fps thread, so it needs no
     * locking.
     */
    private HashMap<String, FrameCollectItem> map = new HashMap<>();


    public void start() {
        (((Application) KMonitor.getInstance().getContext())).registerActivityLifecycleCallbacks(this);
        // Each start() creates a new thread, and stop() quits its looper.
        HandlerThread handlerThread = new HandlerThread("fpsThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        onDrawListener = new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                isDrawing = true;
            }
        };

        // Choreographer exists only from API 16, and this check needs API 17. On older devices no
        // frames are ever collected.
        if (Build.VERSION.SDK_INT > 16) {
            frameCallback = new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    // The first callback, or a frame time that goes backwards, only sets the
                    // baseline. The callback is posted again every time because Choreographer
                    // frame callbacks fire once.
                    if (frameTimeNanos < mLastFrameNanos || mLastFrameNanos <= 0) {
                        mLastFrameNanos = frameTimeNanos;
                        Choreographer.getInstance().postFrameCallback(this);
                        return;
                    }
                    mCurrentFrameNanos = frameTimeNanos;
                    // The task takes both times when it is posted, so later writes by the next
                    // frame cannot change it.
                    handler.post(new FpsHandlerTask(mLastFrameNanos, mCurrentFrameNanos));
                    mLastFrameNanos = frameTimeNanos;
                    Choreographer.getInstance().postFrameCallback(this);
                }
            };
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }


    /**
     * For example, a gap of 50,000,000 ns divided by 16,666,666 gives 3 dropped frames (NORMAL),
     * and 33,400,000 ns gives 2 (BEST).
     */
    private void handleDoFrame(long startNanos, long endNanos) {
        // 只统计页面有效且发生绘制的帧
        if (!isInvalid && isDrawing) {
            long frameCost = endNanos - startNanos;
            int droppedCount = (int) (frameCost / REFRESH_RATE_MS);
            String visibleScene = AppActiveMonitor.getInstance().getVisibleScene();
            FrameCollectItem collectItem = map.get(visibleScene);
            if (collectItem == null) {
                collectItem = new FrameCollectItem(visibleScene);
                map.put(visibleScene, collectItem);
            }
            collectItem.collect(frameCost, droppedCount);
        }
        // Cleared whether or not the frame counted, so the next frame counts only after a new
        // draw.
        isDrawing = false;
    }

    private void doReport(final String activityName) {
        // It runs on the fps thread after the frame tasks queued before it. It finds an item only
        // if the paused activity's class name equals the scene key the frames were stored under.
        handler.post(new Runnable() {
            @Override
            public void run() {
                FrameCollectItem collectItem = map.get(activityName);
                if (collectItem != null) {
                    map.remove(activityName);
                    collectItem.report();
                }
            }
        });
    }

    public void stop() {
        (((Application) KMonitor.getInstance().getContext())).unregisterActivityLifecycleCallbacks(this);
        // handler is null if stop() runs before start(). quitSafely still runs tasks that are
        // already due, such as pending reports, and then ends the thread.
        if (Build.VERSION.SDK_INT > 16 && frameCallback != null) {
            Choreographer.getInstance().removeFrameCallback(frameCallback);
        }
        if (handler != null) {
            handler.getLooper().quitSafely();
        }
    }




    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing the shared listener first stops it from being added twice to the same view tree
        // observer.
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(onDrawListener);
        activity.getWindow().getDecorView().getViewTreeObserver().addOnDrawListener(onDrawListener);
        // Any newly created activity turns counting back on; resuming an activity does not.
        isInvalid = false;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i(TAG, " onActivityPaused " + activity.getClass().getName());
        // Counting stops at the pause and stays off until the next activity is created.
        isInvalid = true;
        doReport(activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }


    /**
     * Each index is a slot in the dropLevel and dropSum arrays, 0 to 4 for the five values.
     */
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
        /**
         * The first gap after creation or a report is skipped, since it may cover time from before
         * this run of frames.
         */
        boolean isFirstFrame = true;
        String visibleScene;
        int sumFrame = 0;
        int sumDroppedFrames;
        long sumFrameCost;

        /**
         * dropLevel counts frames in each bucket, and dropSum adds up their dropped frames.
         */
        int[] dropLevel = new int[DropStatus.values().length];
        int[] dropSum = new int[DropStatus.values().length];

        FrameCollectItem(String visibleScene) {
            this.visibleScene = visibleScene;
        }

        void collect(long frameCost, int droppedCount) {
            if (isFirstFrame) {
                isFirstFrame = false;
                return;
            }
            // A negative count is treated as no frames dropped.
            if(droppedCount<0){
                droppedCount = 0;
            }
            // Each frame is truncated to whole milliseconds, so a 16,666,666 ns frame adds 16.
            sumFrameCost += frameCost / TIME_MILLIS_TO_NANO;
            sumDroppedFrames += droppedCount;
            sumFrame++;
            Log.i(TAG, "FrameCost: " + (frameCost / TIME_MILLIS_TO_NANO)+" droppedCount: "+droppedCount+" page"+visibleScene);

            if (droppedCount >= DEFAULT_DROPPED_FROZEN) {
                dropLevel[DropStatus.DROPPED_FROZEN.index]++;
                dropSum[DropStatus.DROPPED_FROZEN.index] += droppedCount;
            } else if (droppedCount >= DEFAULT_DROPPED_HIGH) {
                dropLevel[DropStatus.DROPPED_HIGH.index]++;
                dropSum[DropStatus.DROPPED_HIGH.index] += droppedCount;
            } else if (droppedCount >= DEFAULT_DROPPED_MIDDLE) {
                dropLevel[DropStatus.DROPPED_MIDDLE.index]++;
                dropSum[DropStatus.DROPPED_MIDDLE.index] += droppedCount;
            } else if (droppedCount >= DEFAULT_DROPPED_NORMAL) {
                dropLevel[DropStatus.DROPPED_NORMAL.index]++;
                dropSum[DropStatus.DROPPED_NORMAL.index] += droppedCount;
            } else {
                dropLevel[DropStatus.DROPPED_BEST.index]++;
                dropSum[DropStatus.DROPPED_BEST.index] += droppedCount<0?0:droppedCount;
            }
        }

        void report() {
            // fps is frames per second of summed frame time, capped at 60. For example, 120 frames
            // of 16 ms each give 1920 ms and 62.5, which is capped to 60, while 120 frames over
            // 2400 ms give 50. With no frames or zero time, it reports 60.
            float fps = sumFrame == 0 || sumFrameCost == 0 ? 60 : Math.min(60f, (1000f * sumFrame) / ((float) sumFrameCost));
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
                // The sums reset here but the bucket arrays do not. doReport removes the item from
                // the map first, so the scene starts over with a new item.
                sumFrame = 0;
                sumFrameCost = sumDroppedFrames = 0;
                isFirstFrame = true;
            }
        }

        @Override
        public String toString() {
            return "visibleScene=" + visibleScene + ", sumFrame=" + sumFrame + ", sumDroppedFrames=" + sumDroppedFrames + ", sumFrameCost=" + sumFrameCost + ", dropSum=" + Arrays.toString(dropSum) + ", dropLevel=" + Arrays.toString(dropLevel);
        }
    }

    /**
     * Carries one frame gap from the main thread to the fps thread.
     */
    class FpsHandlerTask implements Runnable {
        private final long startNanos;
        private final long endNanos;

        FpsHandlerTask(long startNanos, long endNanos) {
            this.startNanos = startNanos;
            this.endNanos = endNanos;
        }

        @Override
        public void run() {
            handleDoFrame(startNanos, endNanos);
        }
    }



}
