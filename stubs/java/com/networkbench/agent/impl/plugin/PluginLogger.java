/* Stand-in for the NetworkBench (Tingyun) agent's plug-in logger: not served by any registry; writes to the Android log. */
package com.networkbench.agent.impl.plugin;

import android.util.Log;

public class PluginLogger {

    private final String tag;

    public PluginLogger(String tag) {
        this.tag = tag;
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    public void logException(String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
