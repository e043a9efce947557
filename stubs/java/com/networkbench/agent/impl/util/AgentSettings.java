/* Stand-in for the NetworkBench (Tingyun) agent's AgentSettings: not served by any registry; whether results are uploaded encrypted (off unless set). */
package com.networkbench.agent.impl.util;

public class AgentSettings {

    private static final AgentSettings instance = new AgentSettings();

    public boolean encryptEnabled;

    public static AgentSettings getInstance() {
        return instance;
    }
}
