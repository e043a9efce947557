/* Stand-in for the Gson copy inside the NetworkBench (Tingyun) agent: not served by any registry; hands on to the served Gson's JsonArray. */
package com.networkbench.com.google.gson;

public class JsonArray extends JsonElement {

    public JsonArray() {
        super(new com.google.gson.JsonArray());
    }

    public void add(JsonElement value) {
        ((com.google.gson.JsonArray) element).add(value.element);
    }
}
