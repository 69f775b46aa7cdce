package com.c.a.net;

/**
 * Stand-in (part of the measurement SDK stand-in, see {@link n}): how a kind of ping is built: its
 * type, the URL template on the collection server and fresh values with the SDK's own. Written from
 * its callers (AppTaskPendingUploader).
 */
class PingProcessor {

    private final int type;
    private final String url;
    private final Dictionary sdkValues;

    PingProcessor(int type, String url, Dictionary sdkValues) {
        this.type = type;
        this.url = url;
        this.sdkValues = sdkValues;
    }

    int getType() {
        return type;
    }

    String getUrl() {
        return url;
    }

    PingParams getParams() {
        PingParams params = new PingParams();
        params.put("nol_appid", sdkValues.get("nol_appid"));
        params.put("nol_useroptout", sdkValues.get("nol_useroptout"));
        params.put("nol_limitad", sdkValues.get("nol_limitad"));
        return params;
    }
}
