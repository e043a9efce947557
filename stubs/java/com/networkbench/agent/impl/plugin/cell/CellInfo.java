/* Stand-in for the NetworkBench (Tingyun) agent's CellInfo: not served by any registry; one cell the phone sees, as JSON. */
package com.networkbench.agent.impl.plugin.cell;

import com.networkbench.com.google.gson.JsonObject;
import com.networkbench.com.google.gson.JsonPrimitive;

public class CellInfo {

    final String type;
    private final boolean registered;
    private final int mcc;
    private final int mnc;
    private final int areaCode;
    private final int cellId;
    private final int dbm;

    CellInfo(String type, boolean registered, int mcc, int mnc, int areaCode, int cellId, int dbm) {
        this.type = type;
        this.registered = registered;
        this.mcc = mcc;
        this.mnc = mnc;
        this.areaCode = areaCode;
        this.cellId = cellId;
        this.dbm = dbm;
    }

    public JsonObject asJson() {
        JsonObject json = new JsonObject();
        json.add("type", new JsonPrimitive(type));
        json.add("registered", new JsonPrimitive(registered));
        json.add("mcc", new JsonPrimitive(mcc));
        json.add("mnc", new JsonPrimitive(mnc));
        json.add("areaCode", new JsonPrimitive(areaCode));
        json.add("cellId", new JsonPrimitive(cellId));
        json.add("dbm", new JsonPrimitive(dbm));
        return json;
    }
}
