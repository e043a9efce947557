/*
 * Central singleton that builds the samplers, hooks the main looper's message logging and fans
 * looper dispatch events out to registered observers. The constructor creates the samplers,
 * registers an UpLoader with EventCenter and builds a LogPrinter. That printer's listener relays
 * the start and end of each main-looper message to the observers while holding a lock on the
 * observer set. config must run before startMonitor, because startMonitor passes the stored
 * Application to AppActiveMonitor and Util reads it through getContext. startMonitor posts an
 * Activate event, installs the printer and starts the samplers, and stopMonitor detaches the
 * printer and stops them.
 */
package com.ixleria.apm;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.ixleria.apm.activity.StartupSampler;
import com.ixleria.apm.anr.AnrSampler;
import com.ixleria.apm.anr.BlockSampler;
import com.ixleria.apm.config.Config;
import com.ixleria.apm.cpu.CPUSampler;
import com.ixleria.apm.crash.CrashSampler;
import com.ixleria.apm.fps.LooperFpsSampler;
import com.ixleria.apm.http.UpLoader;
import com.ixleria.apm.memory.MemorySampler;
import com.ixleria.apm.metrics.Activate;
import com.ixleria.apm.metrics.MobileErrorCodeMetrics;

import java.util.HashSet;

/**
 * 聚合类,直接全局使用
 */
public class KMonitor {
    /**
     * Every read and write of this set synchronizes on the set itself, so addObserver and
     * removeObserver cannot change it while a dispatch loop is iterating.
     */
    private final HashSet<LooperObserver> observers = new HashSet<>();
    private Application context;
    private Config config;
    private LogPrinter logPrinter;

    //=====================采样器================================
    private AnrSampler anrSampler;
    private StartupSampler startupSampler;
    private MemorySampler memorySampler;
    private CPUSampler cpuSampler;
    private LooperFpsSampler fpsSampler;
    private CrashSampler crashSampler;


    private BlockSampler blockSampler;

    public KMonitor() {
        android.util.Log.i("APM.KMonitor","初始化");
        anrSampler = new AnrSampler();
        startupSampler = new StartupSampler();
        memorySampler = new MemorySampler();
        cpuSampler = new CPUSampler();
        fpsSampler = new LooperFpsSampler();
        crashSampler = new CrashSampler();
        blockSampler = new BlockSampler();



        EventCenter.getInstance().register(new UpLoader());
        logPrinter = new LogPrinter(new LogPrinter.LooperDispatchListener() {
            @Override
            public void dispatchStart(String x) {
                super.dispatchStart(x);
                synchronized (observers) {
                    for (LooperObserver observer : observers) {
                        // Only observers not already inside a dispatch receive a begin, which
                        // keeps begin and end strictly alternating for each observer. The
                        // timestamp is uptime, so wall-clock changes do not affect it.
                        if (!observer.isDispatchBegin()) {
                            observer.dispatchBegin(SystemClock.uptimeMillis(), x);
                        }
                    }
                }
            }

            @Override
            public void dispatchEnd() {
                super.dispatchEnd();
                synchronized (observers) {
                    for (LooperObserver observer : observers) {
                        // Mirrors the begin check: an observer added in the middle of a message
                        // gets no end call without a matching begin.
                        if (observer.isDispatchBegin()) {
                            observer.dispatchEnd();
                        }
                    }
                }
            }
        });
    }

    public static KMonitor getInstance() {
        return KMonitorHolder.instance;
    }

    public void startMonitor() {
        // Activate is posted before the looper hook and the samplers start. AppActiveMonitor.init
        // receives the Application stored by config, which is null if config was never called.
        EventCenter.getInstance().post(new Activate());
        AppActiveMonitor.getInstance().init(context);
        // Replaces any Printer already set on the main looper; from here on, every message the
        // main looper handles produces lines that go through logPrinter.
        Looper.getMainLooper().setMessageLogging(logPrinter);
        anrSampler.start();
        startupSampler.start();
        memorySampler.start();
        fpsSampler.start();
        crashSampler.start();
        blockSampler.start();
        cpuSampler.start();

    }

    public void stopMonitor() {
        // Passing null detaches the printer, so observers get no further begin or end calls.
        Looper.getMainLooper().setMessageLogging(null);
        anrSampler.stop();
        startupSampler.stop();
        memorySampler.stop();
        fpsSampler.stop();
        crashSampler.stop();
        blockSampler.stop();

        cpuSampler.stop();

    }

    /**
     * Returns this so the calls can be chained, e.g. KMonitor.getInstance().config(app,
     * cfg).startMonitor().
     */
    public KMonitor config(Application context, Config config) {
        this.context = context;
        this.config = config;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public Config getConfig() {
        return config;
    }

    public void addObserver(LooperObserver observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }

    public void removeObserver(LooperObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }



    /**
     * The three values are copied into a MobiData, wrapped in MobileErrorCodeMetrics and posted.
     * Delivery therefore depends on the EventCenter subscribers, such as the UpLoader registered
     * in the constructor.
     */
    public static void mobiError(String url,String mobiErrorMessage,int errorCode){
        MobiData mobiData = new MobiData();
        mobiData.code = errorCode;
        mobiData.errorMessage = mobiErrorMessage;
        mobiData.url = url;
        EventCenter.getInstance().post(new MobileErrorCodeMetrics(mobiData));
    }


    /**
     * The holder defers construction, and with it sampler creation and UpLoader registration,
     * until the first getInstance call.
     */
    private static class KMonitorHolder {
        private final static KMonitor instance = new KMonitor();
    }


}
