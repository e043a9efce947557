/*
 * Abstract base for samplers. It receives activity lifecycle and foreground events and shares a
 * lazily created handler thread. start, stop and both callbacks do nothing until a subclass
 * overrides them.
 */
package com.ixleria.apm;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

import com.ixleria.apm.listeners.ActivityLifecycleEvent;
import com.ixleria.apm.listeners.EVENT_TYPE;
import com.ixleria.apm.listeners.IAppForeground;

public abstract class BaseSampler extends LooperObserver implements ActivityLifecycleEvent, IAppForeground {

    private Handler handler;
    /**
     * The first call starts a thread named "apmThread". Later calls return the same handler, which
     * is bound to that thread's looper.
     */
    public Handler getHandler(){
        if(handler == null){
            HandlerThread handlerThread = new HandlerThread("apmThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }
    protected void start() {

    }

    protected void stop() {

    }

    @Override
    public void onActivityEvent(Activity activity, EVENT_TYPE type) {

    }

    @Override
    public void onForeground(boolean foreground) {

    }
}
