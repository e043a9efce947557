/* Stand-in for the Gson copy inside the NetworkBench (Tingyun) agent: not served by any registry; hands on to the served Gson's JsonObject. */
package com.networkbench.com.google.gson;

public class JsonObject extends JsonElement {

    public JsonObject() {
        super(new com.google.gson.JsonObject());
    }

    public void add(String property, JsonElement value) {
        ((com.google.gson.JsonObject) element).add(property, value.element);
    }
}
