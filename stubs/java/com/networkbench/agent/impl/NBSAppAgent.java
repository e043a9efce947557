/* Stand-in for the NetworkBench (Tingyun) agent's NBSAppAgent: not served by any registry; keeps the license key and starts nothing. */
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {

    private static NBSAppAgent instance;

    private final String licenseKey;

    private NBSAppAgent(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public static NBSAppAgent setLicenseKey(String key) {
        instance = new NBSAppAgent(key);
        return instance;
    }

    public void startInApplication(Context context) {
    }
}
