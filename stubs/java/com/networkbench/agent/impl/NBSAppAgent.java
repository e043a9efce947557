/* Stand-in for the NetworkBench (Tingyun) agent's NBSAppAgent: not served by any registry; keeps the app's context (for the cell plug-in) and starts nothing. */
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {

    private static Context context;

    private NBSAppAgent() {
    }

    public static NBSAppAgent setLicenseKey(String key) {
        return new NBSAppAgent();
    }

    public void startInApplication(Context context) {
        NBSAppAgent.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
