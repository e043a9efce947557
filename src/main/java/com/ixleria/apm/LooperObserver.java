/*
 * Base for looper observers, tracking whether a message dispatch is in progress. KMonitor reads
 * isDispatchBegin to pair begin and end calls, so overrides must call super.
 */
package com.ixleria.apm;

import androidx.annotation.CallSuper;

/**
 * <p>
 * Observe the looper life.
 */
public abstract class LooperObserver {
    private boolean isDispatchBegin = false;

    @CallSuper
    public void dispatchBegin(long beginMs, String x) {
        isDispatchBegin = true;
    }

    @CallSuper
    public void dispatchEnd() {
        isDispatchBegin = false;
    }

    public boolean isDispatchBegin() {
        return isDispatchBegin;
    }
}
