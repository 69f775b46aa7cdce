package com.c.a.net;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (part of the measurement SDK stand-in, see {@link n}): the SDK's ping store. Pings waiting
 * to go out are rows of the PENDING table (2) with their type, data (a ready URL, or values still to
 * be put in the type's URL template: send flags 0x1|0x2|0x4), time, user agent and method;
 * AppTaskPendingUploader sends them and deletes each row once the server answered. A ping given to
 * {@link #send} goes out at once and is kept as pending when it cannot reach the server. Written from its callers.
 */
class AppProcessorData {

    static final int PENDING = 2;

    /** One stored ping. */
    static class ProcessData {
        private final long rowId;
        private final int rowType;
        private final String data;
        private final int sendFlags;
        private final long timestamp;
        private final String userAgent;
        private final String method;

        ProcessData(long rowId, int rowType, String data, int sendFlags, long timestamp, String userAgent, String method) {
            this.rowId = rowId;
            this.rowType = rowType;
            this.data = data;
            this.sendFlags = sendFlags;
            this.timestamp = timestamp;
            this.userAgent = userAgent;
            this.method = method;
        }

        long getRowId() {
            return rowId;
        }

        int getRowType() {
            return rowType;
        }

        String getData() {
            return data;
        }

        int getSendFlags() {
            return sendFlags;
        }

        long getTimestamp() {
            return timestamp;
        }

        String getUserAgent() {
            return userAgent;
        }

        String getMethod() {
            return method;
        }
    }

    private final Census census;
    private final Map<Long, ProcessData> pending = new LinkedHashMap<Long, ProcessData>();
    private long nextRowId = 1;

    AppProcessorData(Census census) {
        this.census = census;
    }

    /** Stores a ping in the PENDING table and wakes the pending upload; returns its row id. */
    synchronized long addPending(int type, String data, int sendFlags, long timestamp, String userAgent, String method) {
        long rowId = nextRowId++;
        pending.put(rowId, new ProcessData(rowId, type, data, sendFlags, timestamp, userAgent, method));
        census.wake(Census.PENDING_UPLOAD);
        return rowId;
    }

    synchronized int getPendingCount() {
        return pending.size();
    }

    /** The rows of the table (oldest first); the other arguments narrow nothing in the stand-in. */
    synchronized List<ProcessData> getRows(int table, int type, long from, long to, boolean ascending) {
        return table == PENDING ? new ArrayList<ProcessData>(pending.values()) : new ArrayList<ProcessData>();
    }

    synchronized void deleteRow(int table, long rowId) {
        if (table == PENDING) {
            pending.remove(rowId);
        }
    }

    /** Sends a ready ping URL now; when it cannot be sent it waits in the PENDING table. */
    void send(int priority, long sessionId, int type, long timestamp, final String url, final String method, final String userAgent) {
        final int rowType = type;
        final long rowTimestamp = timestamp;
        RequestManager2 requestManager = census.getRequestManager();
        RequestManager2.RequestHandler handler = requestManager.new RequestHandler("AppProcessorData") {
            @Override
            public void onStart(String name, long time) {
            }

            @Override
            public void onSent(String name, long time) {
            }

            @Override
            public void onResponse(String name, long time, RequestManager2.HttpResponse2 response) {
            }

            @Override
            public void onError(String name, long time, Exception error) {
                addPending(rowType, url, 0x1 | 0x2, rowTimestamp, userAgent, method);
            }
        };
        RequestManager2.RequestTask task = requestManager.new RequestTask("AppProcessorData", handler, 60000, 60000, false);
        task.setMethod(method);
        task.setUserAgent(userAgent);
        task.create(1, url, 16, -1L);
    }
}
