/*
 * Uploads pings stored in the PENDING table, one per run, as a scheduled task. Each run of isValid
 * holds uploadLock, picks the pending row with the fewest recorded send attempts that is not
 * already in flight, builds or finishes its ping string, and hands it to a PendingPingSender. The
 * sender's callbacks delete the row on success and clear it from activePings. pingAttempts and
 * activePings are keyed by row id and shared between the task and its senders. isValid returns
 * false only when a dependency is missing or nothing is pending, and true in every other case.
 */
package com.c.a.net;

import android.util.Pair;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

class AppTaskPendingUploader extends TaskScheduler.ScheduledTask {
    private Lock uploadLock = new ReentrantLock();
    private Census census = null;
    private CodecUtils config = null;
    /**
     * Row ids of pings whose sender has been built and not yet finished, so the same row is not
     * picked twice while a request is running.
     */
    private Map<Long, PendingPingSender> activePings = null;
    /**
     * Send attempts per row id, raised by each PendingPingSender constructor and used to put
     * rarely tried rows first.
     */
    private Map<Long, Integer> pingAttempts = null;
    public AppTaskPendingUploader(TaskScheduler scheduler, long interval, Census parentSdkObject) {
        // The interval has a floor of 1000: 500 becomes 1000, while 5000 is kept as is.
        scheduler.super("AppPendingUpload", 0, (interval > 1000) ? interval : 1000);
        census = parentSdkObject;
        config = census.getCodecUtils();
        activePings = new HashMap<Long, PendingPingSender>();
        pingAttempts = new HashMap<Long, Integer>();
    }

    @Override
    public boolean isValid() {
        AppProcessorData ppData = census.getAppProcessorData();
        NetworkPolicy networkPolicy = census.getNetworkPolicy();
        RequestManager2 requestManager = census.getRequestManager();
        PingReporter pingReporter = census.getPingReporter();
        // config is set in the constructor, but the other four come from census on each run, so a
        // missing one stops this run with false.
        if (ppData == null || networkPolicy == null || requestManager == null || pingReporter == null || config == null) {
            census.log(10, 'E', "Could not upload pings from PENDING. Missing cache, config, request manager or processor manager objects", new Object[0]);
            return false;
        }

        boolean canRun = true;
        try
        {
            // The lock is taken inside the try, so every return below still passes through the
            // finally that unlocks it.
            uploadLock.lock();
            if (ppData.getPendingCount() <= 0) {
                census.log('D', "No more pending pings to upload");
                return false;
            }
            // Each of these gates returns true without touching the table, so pending rows stay
            // where they are.
            if (!config.isUploadAllowed()) {
                return true;
            }
            if (config.isUploadDisabled()) {
                return true;
            }
            if (!networkPolicy.isNetworkAvailable()) {
                return true;
            }
            if (config.isUploadSuspended()) {
                return true;
            }
            List<AppProcessorData.ProcessData> pendingPings = ppData.getRows(AppProcessorData.PENDING, -1, -1, 0, true);

            // Pings with the fewest send attempts go first
            Collections.sort(pendingPings, new Comparator(){
                    @Override
                    public int compare(Object thisPing, Object thatPing) {
                        return compareAttempts((AppProcessorData.ProcessData)thisPing, (AppProcessorData.ProcessData)thatPing);
                    }
                    public int compareAttempts(AppProcessorData.ProcessData thisPing, AppProcessorData.ProcessData thatPing)
                    {
                        Integer thisValue = null;
                        Integer thatValue = null;

                        if (pingAttempts != null && thisPing != null && thatPing != null) {
                            thisValue = pingAttempts.get(thisPing.getRowId());
                            thatValue = pingAttempts.get(thatPing.getRowId());
                        }
                        if (thisValue == null) {
                            thisValue = Integer.valueOf(0);
                        }
                        if (thatValue == null) {
                            thatValue = Integer.valueOf(0);
                        }
                        // Rows without a recorded count sort as 0; for counts 1 and 3 this gives
                        // -2, so the row tried once comes first.
                        return (thisValue - thatValue);
                    }
            });

            AppProcessorData.ProcessData pendingPing = null;
            long rowId = -1;
            // Takes the first sorted row not in flight; after a break, rowId is that row's id and
            // is later passed to the sender.
            for(AppProcessorData.ProcessData row : pendingPings)
            {
                rowId = row.getRowId();
                if(activePings == null || !activePings.containsKey(rowId))
                {
                    pendingPing = row;
                    break;
                }
            }

            // Every pending row already has a sender in flight.
            if (pendingPing == null) {
                return true;
            }
            PingProcessor processor = null;
            PingParams params = null;
            // Starts as an empty string so the error log in the inner catch has a value even if
            // the processor lookup throws.
            String pendingKey = "";
            try {
                processor = pingReporter.getProcessor(pendingPing.getRowType());
                if (processor != null) {
                    pendingKey = processor.getUrl();
                    params = processor.getParams();
                }

                String ping = pendingPing.getData();
                int sendFlags = pendingPing.getSendFlags();
                // Such pings still have to be built from the processor's parameters
                if (sendFlags == (0x1 | 0x2 | 0x4)) {
                    if (params == null || pendingKey == null || pendingKey.isEmpty()) {
                        census.log('W', "no dictionary or URL to parse. Can't send PING from PENDING");
                        ping = "";
                    } else {
                        if (ping != null && !ping.isEmpty()) {
                            params.putAll(new JSONObject(ping));
                        }

                        String parsedPing = params.parse(pendingKey);
                        if (parsedPing == null || parsedPing.isEmpty()) {
                            census.log('W', "parsing failed. Can't send PING from PENDING");
                        } else {
                            String limitAd = params.get("nol_limitad");
                            String userOptOut = params.get("nol_useroptout");
                            if (limitAd != null && userOptOut != null) {
                                try {
                                    // limitad must parse as an int; if it doesn't, the error is
                                    // logged and the ping is sent without the flag.
                                    parsedPing = config.addOptOutFlag(parsedPing, userOptOut, Integer.parseInt(limitAd));
                                } catch (NumberFormatException e) {
                                    census.log(e, 'E', "Error while adding optout flag to parsed ping", new Object[0]);
                                }
                            }
                            census.log('D', "generate PING from PENDING");
                            ping = parsedPing;
                            // Flags 3 mark the ping as built, which lets it pass the check below.
                            sendFlags = (0x1 | 0x2);
                        }
                    }
                }
                // Flags still at 7 mean the build failed; the row is left in PENDING without a
                // send and without raising its attempt count.
                if (sendFlags == (0x1 | 0x2 | 0x4)) {
                    return true;
                }

                if (ping == null || ping.isEmpty()) {
                    return true;
                }

                int rowType = pendingPing.getRowType();
                long rowTimestamp = pendingPing.getTimestamp();
                PingProcessor adobeSettings = pingReporter.getSettingsProcessor(rowType);

                // With send times first = 1000 and a row timestamp of 940, DEFAULTSENDTIME becomes
                // 1000 and "&vtoff=60" is appended; a negative difference adds no vtoff.
                if(adobeSettings != null && adobeSettings.getType() != 9)
                {
                    Pair<Long, Long> adobeTransactionData = networkPolicy.getSendTimes(CodecUtils.currentTime());
                    if (adobeTransactionData != null) {
                        long timeDiff = adobeTransactionData.first - rowTimestamp;

                        ping = ping.replace("DEFAULTSENDTIME", String.valueOf(adobeTransactionData.first));
                        if (timeDiff >= 0) {
                            ping += "&vtoff=" + timeDiff;
                        }
                    }
                }

                // Only rows flagged 15 go out without the suffix.
                if(sendFlags != (0x1 | 0x2 | 0x4 | 0x8))
                {
                    ping = ping + CodecUtils.getPingSuffix();
                }
                String userAgent = pendingPing.getUserAgent();
                String method = pendingPing.getMethod();
                // The constructor marks the row active and raises its attempt count before send
                // runs.
                new PendingPingSender(requestManager, ping, rowId, sendFlags, rowType, rowTimestamp, userAgent, method).send();
            } catch (Exception e) {
                // Errors while building or sending one ping are logged here, and the method still
                // returns true.
                census.log(e, 10, 'E', "Failed sending pending ping from PENDING: %s", new Object[]{pendingKey});
            }
        }
        catch(Exception e)
        {
            census.log(e, 'E', "Error while sending pending pings from PENDING to Census", new Object[0]);
        }
        catch(Error e)
        {
            census.log(e, 'E', "An unrecoverable error encountered inside AppTaskPendingUploader#execute : " +e.getMessage(), new Object[0]);
        }
        finally{
            if (uploadLock != null) {
                uploadLock.unlock();
            }
        }
        // canRun is never changed, so every path that reaches this line returns true.
        return canRun;
    }


    /**
     * Sends one pending row and keeps the shared maps up to date from the request callbacks: it
     * deletes the row on a response, and on an error it only frees the row for a later pick.
     */
    public class PendingPingSender extends RequestManager2.RequestHandler {
        RequestManager2.RequestTask sender = null;
        /**
         * Replaced by the constructor's sendFlags before any send.
         */
        int sendFlags = 0x10;
        Long pendingId = Long.valueOf(-1);
        String data = null;
        long timestamp = 0;

        @Override
        public void onStart(String handler, long transaction) {
        }

        @Override
        public void onSent(String handler, long transaction) {

        }

        @Override
        public void onResponse(String sender, long transaction, RequestManager2.HttpResponse2 response) {
            census.log('D', "PENDING UPLOAD ended successfully");
            census.log('D', "Sent pending data ping successfully - %s", new Object[]{(data == null || data.isEmpty()) ? "EMPTY" : data});
            // Any response counts as success: the row is removed from PENDING and its attempt
            // count is dropped.
            census.getAppProcessorData().deleteRow(AppProcessorData.PENDING, this.pendingId);
            if (pingAttempts != null) {
                pingAttempts.remove(pendingId);
            }
            if (activePings != null && activePings.containsKey(pendingId)) {
                activePings.remove(pendingId);
            }
        }

        @Override
        public void onError(String sender, long transaction, Exception exception) {
            census.log(9, 'E', "Failed to send data ping from PENDING table", new Object[0]);
            census.log('D', "Failed sending pending data ping - %s", new Object[]{(data == null || data.isEmpty()) ? "EMPTY" : data});
            Integer attempts = null;
            if (pingAttempts != null) {
                attempts = pingAttempts.get(pendingId);
            }
            // The row is deleted only when no count is recorded or the count has reached
            // Integer.MAX_VALUE. Otherwise it stays pending, and its higher count puts it later in
            // the next sort.
            if (attempts == null || attempts >= Integer.MAX_VALUE) {
                census.getAppProcessorData().deleteRow(AppProcessorData.PENDING, this.pendingId);
                if (pingAttempts != null) {
                    pingAttempts.remove(pendingId);
                }
            }
            if (activePings != null && activePings.containsKey(pendingId)) {
                activePings.remove(pendingId);
            }
        }

        public PendingPingSender(RequestManager2 requestManager, String data, long rowId, int sendFlags, int type, long timestamp, String userAgent, String method) {
            requestManager.super("AppTaskPendingUploader");
            // The task reports back to this handler; the two 60000 values are passed to the
            // request task as given.
            sender = requestManager.new RequestTask("AppTaskPendingUploader", this, 60000, 60000, false);
            sender.setMethod(method);
            sender.setUserAgent(userAgent);
            pendingId = rowId;
            if (activePings != null) {
                activePings.put(pendingId, this);
            }
            if (pingAttempts != null) {
                Integer oldValue = pingAttempts.get(pendingId);
                // A row with no count starts at 1; a row already tried twice goes to 3.
                Integer newValue = (oldValue != null)? oldValue + 1 : 1;
                pingAttempts.put(pendingId, newValue);
            }
            this.sendFlags = sendFlags;
            this.timestamp = timestamp;
            this.data = data;
        }

        public void send() {
            // If the request cannot be created, the row is freed from activePings, but its raised
            // attempt count remains.
            if (sender == null || !sender.create(2, data, sendFlags, timestamp)) {
                census.log(9, 'E', "Failed sending message (for pending table): %s", new Object[]{data});
                if (activePings != null) {
                    activePings.remove(pendingId);
                }
            }
        }
    }
}
