/* Stand-in for the NetworkBench (Tingyun) agent's NBSJSONObjectInstrumentation: not served by any registry; parses the string as a JSONObject. */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {

    private NBSJSONObjectInstrumentation() {
    }

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }
}
