/* Stand-in for the NetworkBench (Tingyun) agent's PluginContext: not served by any registry; a plug-in's config from the agent's settings and the agent's manager. */
package com.networkbench.agent.impl.config.plugin;

import com.networkbench.agent.impl.plugin.AgentManager;

import org.json.JSONObject;

public class PluginContext {

    public final JSONObject params;
    public final AgentManager agentManager;

    public PluginContext(JSONObject params, AgentManager agentManager) {
        this.params = params;
        this.agentManager = agentManager;
    }
}
