/*
 * A cached JSON text stored under a key, one row of the JSON_CACHE_DATA table that DaoMaster
 * creates.
 */
package com.mivitia.android.model;

public class JsonCacheData {
    private String key;
    private String json;

    public JsonCacheData(String key, String json) {
        this.key = key;
        this.json = json;
    }

    public JsonCacheData() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
