/*
 * Returns a new, empty map from string keys to object lists on every call.
 */
package com.linecorp.linetv.analytics.view;

import java.util.HashMap;
import java.util.List;

public class ExpandableListData {
    public static HashMap<String, List<Object>> getData() {
        HashMap<String, List<Object>> stub = new HashMap<String, List<Object>>();
        return stub;
    }
}
