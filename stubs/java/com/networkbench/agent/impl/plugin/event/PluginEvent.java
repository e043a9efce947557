/* Stand-in for the NetworkBench (Tingyun) agent's PluginEvent: not served by any registry; the event data (a request's headers ...) that a plug-in is created for. */
package com.networkbench.agent.impl.plugin.event;

import java.util.Map;

public class PluginEvent {

    private final Map<String, Object> data;

    public PluginEvent(Map<String, Object> data) {
        this.data = data;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
