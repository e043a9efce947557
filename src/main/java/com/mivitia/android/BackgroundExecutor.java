/*
 * Runs work off the main thread. execute hands a task to a shared pool, so several can run at
 * once; executeSerially queues it on one worker thread, so its tasks run one after another in order.
 */
package com.mivitia.android;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BackgroundExecutor {
    private static final ThreadFactory THREAD_FACTORY = runnable -> {
        Thread thread = new Thread(runnable, "BackgroundExecutor");
        thread.setDaemon(true);
        return thread;
    };
    private static final ExecutorService POOL = Executors.newCachedThreadPool(THREAD_FACTORY);
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(THREAD_FACTORY);

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void executeSerially(Runnable runnable) {
        SERIAL.execute(runnable);
    }
}
