/*
 * Gathers cell information through the CellInfoCollector singleton and reports it as a JSON array.
 * parseConfig reads the "type" array and "limit" from the plugin params. collect passes them to
 * the collector, sets hasResult when any entries come back, and then calls agentManager.finish.
 * asJsonObject serializes each entry under "result.cellInfos" without encryption.
 */
package com.networkbench.agent.impl.plugin.cell;

import com.networkbench.agent.impl.config.plugin.PluginContext;
import com.networkbench.agent.impl.harvest.type.HarvestableType;
import com.networkbench.agent.impl.plugin.BasePlugin;
import com.networkbench.agent.impl.plugin.event.PluginEvent;
import com.networkbench.com.google.gson.JsonArray;
import com.networkbench.com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CellInfoPlugin extends BasePlugin {

    /**
     * Starts empty so that asJsonObject called before collect yields an empty "cellInfos" array.
     */
    private List<CellInfo> cellInfos = new ArrayList<>();
    private int limit;
    private JSONArray types;

    JSONObject config;

    public CellInfoPlugin(PluginEvent event, PluginContext context) {
        super(HarvestableType.OBJECT, event, context);
        parseConfig(event.getData());
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    protected void collect() {
        try {
            cellInfos = CellInfoCollector.getInstance().collect(types, limit);

            if (cellInfos != null && cellInfos.size() > 0) {
                // hasResult is only raised here and never cleared, so an empty collection keeps
                // its earlier value.
                hasResult = true;
            }
        } catch (Throwable e) {
            pluginLogger.logException("CellInfoPlugin error: ", e);
        }finally {
            agentManager.finish();
        }
    }

    @Override
    protected void parseConfig(Map<String, Object> data) {
        try {
            config = pluginContext.params;
            // Without params, types stays null and limit stays 0 when they are passed to the
            // collector.
            if (config == null) {
                hasResult = false;
                return;
            }
            types = config.optJSONArray("type");

            // optInt gives 0 when "limit" is missing or not a number.
            limit = config.optInt("limit");
        } catch (Throwable ignore) {
        }
    }

    @Override
    public JsonObject asJsonObject() {

        JsonArray cells = new JsonArray();

        for (CellInfo cellInfo : cellInfos) {
            cells.add(cellInfo.asJson());
        }

        JsonObject result = new JsonObject();
        result.add("cellInfos", cells);

        JsonObject disc = new JsonObject();
        disc.add("result", result);

        return disc;
    }

}
