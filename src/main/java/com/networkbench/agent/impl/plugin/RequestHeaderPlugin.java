/*
 * Looks up one configured request header in a plugin event and reports its value as JSON.
 * parseConfig takes the header name from the params "key" and reads its value from the event's
 * "requestHeader" map. collect turns the found value into hasResult and calls agentManager.finish.
 * asJsonObject wraps the value under "result", AES-encrypted when encryption is enabled.
 */
package com.networkbench.agent.impl.plugin;

import android.text.TextUtils;

import com.networkbench.agent.impl.config.plugin.PluginContext;
import com.networkbench.agent.impl.harvest.Harvest;
import com.networkbench.agent.impl.harvest.type.HarvestableType;
import com.networkbench.agent.impl.plugin.event.PluginEvent;
import com.networkbench.agent.impl.util.AgentSettings;
import com.networkbench.com.google.gson.JsonObject;
import com.networkbench.com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestHeaderPlugin extends BasePlugin {

    JSONObject config;
    /**
     * Comes from the "key" param and is the empty string when that param is absent, so it is never
     * null.
     */
    String headerKey;
    String headerValue;

    public RequestHeaderPlugin(PluginEvent event, PluginContext context) {
        super(HarvestableType.OBJECT, event, context);
        hostConnection = new HostConnection(context.params, (String) agentManager.getHostInfo().get("hostName"));
        Map<String, Object> data = event.getData();
        parseConfig(data);
    }

    @Override
    public void collect() {
        try {
            if (TextUtils.isEmpty(headerValue)) {
                hasResult = false;
            }else {
                hasResult = true;
            }
        } catch (Throwable e) {
            pluginLogger.error("RequestHeadPlugin error: " + e.getMessage());
        }finally {
            // In finally so finish runs even if the check above throws.
            agentManager.finish();
        }
    }

    @Override
    protected void parseConfig(Map<String, Object> data) {
        try {
            config = pluginContext.params;
            headerKey = config.optString("key", "");

            // A map of another class, or null data, throws here, and the catch marks no result.
            HashMap<String, String> headers = (HashMap<String, String>) data.get("requestHeader");
            if (headers != null) {
                // The name is lowercased first, so key "X-Trace-Id" only matches a map entry
                // "x-trace-id"; a miss leaves headerValue null.
                headerValue = headers.get(String.valueOf(headerKey).toLowerCase());
            }

        } catch (Throwable e) {
            hasResult = false;
        }
    }

    @Override
    public JsonObject asJsonObject() {

        if (TextUtils.isEmpty(headerValue)) {
            hasResult = false;
        }

        JsonObject result = new JsonObject();
        // A missing value is written as an empty string, giving for example {"x-id":""}.
        result.add(headerKey, new JsonPrimitive(headerValue == null ? "" : headerValue));

        JsonObject disc = new JsonObject();
        if (!AgentSettings.getInstance().encryptEnabled) {
            disc.add("result", result);
        } else {
            disc.add("result", new JsonPrimitive(Harvest.getInstance().getConfiguration().encryptContentAES(result.toString())));
        }

        return disc;
    }
}
