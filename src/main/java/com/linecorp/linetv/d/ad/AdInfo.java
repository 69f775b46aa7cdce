/*
 * Holds an ad response's version string and its ad pod as a list of log items, and prints both.
 */
package com.linecorp.linetv.d.ad;

import com.linecorp.linetv.model.LogItem;
import com.linecorp.linetv.model.LogItemList;

public class AdInfo extends LogItem {
    public String version;
    public LogItemList<LogItem> adPod;

    @Override
    public String toString() {
        return "{ version: " + version + ", adPod: " + adPod + " }";
    }
}
