/*
 * Turns the main looper's message-logging lines into paired start and end callbacks. println
 * inspects only the first line it receives: if that line begins with '>' or '<', the printer stays
 * active, otherwise it ignores every later line. Lines beginning with '>' start a dispatch and all
 * other lines end one. The listener's flag drops a repeated start, and it also drops an end that
 * has no preceding start.
 */
package com.ixleria.apm;

import android.util.Printer;

import androidx.annotation.CallSuper;

public class LogPrinter implements Printer {
    private final String TAG = "APM.LogPrinter";

    private LooperDispatchListener looperDispatchListener;
    private boolean isValid = false;
    private boolean isHasChecked = false;

    public LogPrinter(LooperDispatchListener listener) {
        looperDispatchListener = listener;
    }

    @Override
    public void println(String x) {
        if (!isHasChecked) {
            // Decided from the first line only; later lines are never rechecked.
            isValid = x.charAt(0) == '>' || x.charAt(0) == '<';
            isHasChecked = true;
        }

        if (isValid) {
            dispatch(x.charAt(0) == '>', x);
        }
    }

    /**
     * Uses the listener's isHasDispatchStart flag so that starts and ends alternate even if the
     * looper sends two of the same kind in a row.
     */
    private void dispatch(boolean isStart, String x) {
        if (isStart) {
            if (!looperDispatchListener.isHasDispatchStart) {
                looperDispatchListener.onDispatchStart(x);
            }
        } else {
            if (looperDispatchListener.isHasDispatchStart) {
                looperDispatchListener.onDispatchEnd(x);
            }
        }
    }

    public static abstract class LooperDispatchListener {
        /**
         * Package-private so dispatch can read it; onDispatchStart sets it and onDispatchEnd
         * clears it.
         */
        boolean isHasDispatchStart = false;

        /**
         * Overrides must call super, or the flag is never updated and dispatch stops pairing
         * starts with ends.
         */
        @CallSuper
        public void onDispatchStart(String x) {
            this.isHasDispatchStart = true;
            this.dispatchStart(x);
        }

        @CallSuper
        public void onDispatchEnd(String x) {
            this.isHasDispatchStart = false;
            this.dispatchEnd();
        }

        public void dispatchStart(String x) {
        }

        public void dispatchEnd() {
        }
    }
}
