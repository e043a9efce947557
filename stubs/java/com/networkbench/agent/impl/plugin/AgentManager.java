/* Stand-in for the NetworkBench (Tingyun) agent's plug-in manager: not served by any registry; gives plug-ins the host info, and finish() (the upload that follows) does nothing. */
package com.networkbench.agent.impl.plugin;

import java.util.HashMap;
import java.util.Map;

public class AgentManager {

    private final Map<String, Object> hostInfo = new HashMap<>();

    public AgentManager(String hostName) {
        hostInfo.put("hostName", hostName);
    }

    public Map<String, Object> getHostInfo() {
        return hostInfo;
    }

    public void finish() {
    }
}
