/* Stand-in for the NetworkBench (Tingyun) agent's BasePlugin: not served by any registry; holds the context a plug-in is given and what it reports, the agent runs collect() and harvests asJsonObject(). */
package com.networkbench.agent.impl.plugin;

import com.networkbench.agent.impl.config.plugin.PluginContext;
import com.networkbench.agent.impl.harvest.type.HarvestableType;
import com.networkbench.agent.impl.plugin.event.PluginEvent;
import com.networkbench.com.google.gson.JsonObject;

import java.util.Map;

public abstract class BasePlugin {

    protected final PluginContext pluginContext;
    protected final AgentManager agentManager;
    protected final PluginLogger pluginLogger;
    protected HostConnection hostConnection;
    protected boolean hasResult;

    public BasePlugin(HarvestableType type, PluginEvent event, PluginContext context) {
        this.pluginContext = context;
        this.agentManager = context.agentManager;
        this.pluginLogger = new PluginLogger(getClass().getSimpleName());
    }

    public boolean isEnabled() {
        return pluginContext.params != null;
    }

    protected abstract void collect();

    protected abstract void parseConfig(Map<String, Object> data);

    public abstract JsonObject asJsonObject();
}
