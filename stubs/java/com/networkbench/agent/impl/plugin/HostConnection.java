/* Stand-in for the NetworkBench (Tingyun) agent's HostConnection: not served by any registry; keeps nothing and opens nothing. */
package com.networkbench.agent.impl.plugin;

import org.json.JSONObject;

public class HostConnection {

    public HostConnection(JSONObject config, String hostName) {
    }
}
