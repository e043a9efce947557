/* Stand-in for the Gson copy inside the NetworkBench (Tingyun) agent: not served by any registry; hands on to the served Gson's JsonPrimitive. */
package com.networkbench.com.google.gson;

public class JsonPrimitive extends JsonElement {

    public JsonPrimitive(String value) {
        super(new com.google.gson.JsonPrimitive(value));
    }

    public JsonPrimitive(Number value) {
        super(new com.google.gson.JsonPrimitive(value));
    }

    public JsonPrimitive(Boolean value) {
        super(new com.google.gson.JsonPrimitive(value));
    }
}
