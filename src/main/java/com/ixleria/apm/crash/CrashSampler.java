/*
 * Catches uncaught exceptions from any thread and, while sampling is on, posts their stack trace
 * as a CrashMetrics event before passing the exception to the previously installed handler.
 * Creating the sampler installs it as the default handler at once, while start and stop only
 * switch reporting on and off.
 */
package com.ixleria.apm.crash;

import com.ixleria.apm.BaseSampler;
import com.ixleria.apm.EventCenter;
import com.ixleria.apm.metrics.CrashMetrics;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashSampler extends BaseSampler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "APM.CrashSampler";
    private boolean isSampling = false;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public CrashSampler() {
        // The previous handler must be read before it is replaced, or the chain to it would be
        // lost.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        // The crash is reported first because the previous handler may end the process.
        handleException(e);
        // 再交给原有的默认异常处理器处理
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }

    }

    private void handleException(Throwable throwable) {
        // When sampling is off, nothing is posted, but the exception is still passed on.
        if (throwable == null || !isSampling) return;
        String stackTrace = getStackTrace(throwable);
        EventCenter.getInstance().post(new CrashMetrics(stackTrace));
    }

    private String getStackTrace(Throwable throwable) {
        final Writer result = new StringWriter();
        try (PrintWriter printWriter = new PrintWriter(result)) {
            throwable.printStackTrace(printWriter);
            return result.toString();
        }
    }

    @Override
    public void start() {
        // Only sets the flag; the handler stays installed whether or not sampling is on.
        isSampling = true;
    }

    @Override
    public void stop() {
        isSampling = false;
    }
}
