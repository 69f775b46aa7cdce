/*
 * Labels a request with an API name and a sequential id shared across all instances, and keeps a
 * per-instance map from any key to another RequestTag.
 */
package com.linecorp.linetv.network.client.util;

import java.util.HashMap;

public class RequestTag {
    private HashMap<Object, RequestTag> tagMap = new HashMap<>();
    public String apiName = "";
    public String idTag = "";

    public RequestTag(String api_name) {
        this.apiName = "API_" + api_name;
        // For example, if the first tag ever built is for "list", it gets apiName "API_list" and
        // idTag "[id_0]", and the next tag gets "[id_1]".
        this.idTag = "[id_" + RequestTag.nextId() + "]";
    }

    private static int nextId = 0;

    private static int nextId() {
        return nextId++;
    }

    public RequestTag remove(Object $tag) {
        return this.tagMap.remove($tag);
    }

    public void put(Object $object, RequestTag $tag) {
        this.tagMap.put($object, $tag);
    }
}
