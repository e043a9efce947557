/* Stand-in for the NetworkBench (Tingyun) agent's NBSAppAgent: not served by any registry; keeps the license key and the app's context (for the cell plug-in) and starts nothing. */
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {

    private static NBSAppAgent instance;
    private static Context context;

    private final String licenseKey;

    private NBSAppAgent(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public static NBSAppAgent setLicenseKey(String key) {
        instance = new NBSAppAgent(key);
        return instance;
    }

    public void startInApplication(Context context) {
        NBSAppAgent.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
