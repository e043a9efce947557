/* Stand-in for the Gson copy inside the NetworkBench (Tingyun) agent: not served by any registry; hands on to the served Gson's tree. */
package com.networkbench.com.google.gson;

public abstract class JsonElement {

    final com.google.gson.JsonElement element;

    JsonElement(com.google.gson.JsonElement element) {
        this.element = element;
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
