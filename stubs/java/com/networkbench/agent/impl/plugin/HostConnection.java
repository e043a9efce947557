/* Stand-in for the NetworkBench (Tingyun) agent's HostConnection: not served by any registry; keeps a plug-in's config and host name and opens nothing. */
package com.networkbench.agent.impl.plugin;

import org.json.JSONObject;

public class HostConnection {

    private final JSONObject config;
    private final String hostName;

    public HostConnection(JSONObject config, String hostName) {
        this.config = config;
        this.hostName = hostName;
    }
}
