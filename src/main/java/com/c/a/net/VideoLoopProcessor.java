package com.c.a.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** To manage the Video Loop measurements */
class VideoLoopProcessor extends BaseProcessor {
    private long            playhead     = 0; // Playhead or Content startover value
    /**
     * This is the rounded metadata length. It bounds loop pings and gates the ended ping.
     */
    private long            contentLength = 0;
    /**
     * This is set just before each sendPing, to "loop" or "ended", and is written as nol_vriEvent.
     */
    private String          eventType    = "";
    private boolean         contentResumed = false;

    /** Constructor for VideoLoopProcessor object
     *
     * @param productId     The product id
     * @param dictionary    The specific dictionary attached to the component's lifecycle
     * @param pingSender    PingSender object to send the created ping to the server, no matter how they are processed
     * @param appContext    AppContext object for processor specific error logging
     */
    public VideoLoopProcessor(int productId, Dictionary dictionary,
                              PingSender pingSender, Callback callback, AppContext appContext) {
        super(productId, 9, 7, dictionary,
                pingSender, callback, appContext);
    }

    /** whether the processor is currently in a state which executable
     *
     * @return true if currently valid state
     */
    @Override
    boolean isValidState() {
        // Valid states are 0, 1, 2 and 6. loadMetadata assigns these for postroll, preroll,
        // midroll and unrecognised types. The states for content (3), static (4) and radio (5) are
        // outside this set.
        boolean validState = false;
        switch(state) {
            case 0:
            case 1:
            case 2:
            case 6:
                validState = true;
                break;
            default:
                break;
        }

        return validState;
    }

    /**
     * Whether the current VRI event can be processed
     * @return true because all VRI events should be processed
     */
    @Override
    boolean canProcess(ProcessorData.ProcessData appProcessorData) {
        return true;
    }

    /** whether the session can be reactivated
     *
     * @return false, VRI sessions are not reactivated
     */
    @Override
    boolean isRepeatable() {
        return false;
    }

    @Override
    public void close() { }

    /** main handler method for all the received VRI events
     *
     * @param appProcessorData The data object which contains (measurement type,timestamp,data) object supplied by the tracker
     * @return true for events of type 0, false otherwise
     */
    @Override
    boolean processData(ProcessorData.ProcessData appProcessorData) {
        if(appProcessorData == null) {
            appContext.logMessage('E', "Received null AppProcessorData on execute");
            return false;
        }

        if(dictionary == null) {
            appContext.log('E', "(%s) There is no data dictionary object", processorName);
            return false;
        }

        // This starting value is what the error logging indexes if getType itself throws.
        int type = 16;
        try {
            type = appProcessorData.getType();
            switch(type) {
                case 5:
                    loadMetadata(appProcessorData);
                    break;
                case 0:
                    // Only type 0 returns true. Handled events fall through and return false.
                    return true;
                case 1:
                    startSession(appProcessorData);
                    break;
                case 4:
                    processPlayhead(appProcessorData);
                    break;
                case 8:
                    processEnd(appProcessorData);
                    break;
                case 2:
                case 3:
                case 6:
                case 9:
                case 10:
                case 11:
                case 12:
                    // These events are not used for VRI
                    break;
                default:
                    appContext.log('W', "(%s) Failed processing (%s)", processorName, ProcessorData.stateNames[type]);
                    break;
            }
        } catch(Exception e) {
            appContext.logError(22, 'E', "(%s) Failed processing (%s)", processorName, ProcessorData.stateNames[type]);
            appContext.logException(e, 'E', "(%s) Failed processing (%s)", processorName, ProcessorData.stateNames[type]);
        } catch(Error e) {
            appContext.logException(e, 'E', "An unrecoverable error encountered inside AppVriVideoLoopProcessor#execute : " + e.getMessage());
        }

        return false;
    }

    /** Helper method to build VRI ping
     *
     * @return formatted PING URL or empty string
     */
    @Override
    String buildPing() {
        // Check to make sure we don't have an empty dictionary
        String pingString = "";
        if(dictionary == null) {
            appContext.log('E', "(%s) Cannot prepare ping without accessing dictionary object", processorName);
            return pingString;
        }

        // Allow the customer to disable analytics from the onPingSend callback
        boolean killSwitch = false;
        List<BaseActivity.FilterAction> onPingSendFilters = dictionary.getFilters("onPingSend");
        if (onPingSendFilters != null) {
            dictionary.applyFilters(onPingSendFilters, null, true);
            killSwitch = dictionary.getBoolean("nol_disabled");
            if (killSwitch) {
                appContext.log('W', "(%s) Upload ping disabled by onPingSend filter", processorName);
            }
        }

        // Check to see if analytics is enabled from firing any pings
        if (dictionary.getBoolean("nol_appdisable")) {
            appContext.log('W', "(%s) Upload ping disabled by App SDK disabled", processorName);
            killSwitch = true;
        }

        // This overwrites the field on every build. processPlayhead then sees the result of the
        // most recent ping build.
        disabled = killSwitch;
        if(!disabled) {
            String pingTemplate = getPingTemplate();
            pingString = dictionary.fillTemplate(pingTemplate);          // Process the PING Server url with data dictionary key/value replacements
            // An empty fill, or a missing deviceInfo, yields an empty string. sendPing then sends
            // nothing.
            if(pingString == null ||
                    pingString.isEmpty() || deviceInfo == null) {
                pingString = "";
            } else {
                appContext.log('I', "(%s) PING generated", processorName);
            }
        }

        return pingString;
    }

    /** Handler for start session events
     *
     * @param appProcessorData The data object which contains (measurement type, timestamp, data) object supplied by the tracker
     */
    void startSession(ProcessorData.ProcessData appProcessorData) {
        // Make sure we have valid process data
        if(appProcessorData == null) {
            appContext.log('E', "(%s) Received empty process data on start session", processorName);
            return;
        }

        // Make sure the event has valid custom data
        String playData = "";
        try {
            playData = appProcessorData.getData();
            if(playData == null || playData.isEmpty()) {
                appContext.log('E', "(%s) Received empty data on start session",processorName);
                return;
            }

            // Make sure we have the dictionary object
            if(dictionary == null) {
                appContext.log('E', "(%s) Failed to start session (%s). Missing dictionary object",
                        processorName, playData);
                return;
            }

            // A JSONException here leaves both the dictionary and the previous metadata untouched.
            JSONObject newMetadata = new JSONObject(playData);

            // Store the metadata in the dictionary
            dictionary.putMetadata(newMetadata);

            // Save the new metadata locally
            metadata = newMetadata;
        } catch (JSONException je) {
            appContext.logMessage('D', "Failed parsing play JSON - " + playData + " - " + je.getMessage());
            appContext.logException(je, 'E', "(%s) Failed to start session(%s)", processorName, playData);
        } catch (Exception e) {
            appContext.logException(e, 'E', "(%s) Failed to start session(%s)", processorName, playData);
        }
    }

    /** Handler for load metadata events
     *
     * @param appProcessorData  The data object which contains (measurement type, timestamp, data) object supplied by the tracker
     */
    void loadMetadata(ProcessorData.ProcessData appProcessorData) {
        // Make sure we have valid process data
        if(appProcessorData == null) {
            appContext.logMessage('E', "Received empty process data on load metadata");
            return;
        }

        // Handle the metadata keys before the data is checked
        List<String> metadatakeys = buildMetadataKeys();
        // Keys are cached before the data is checked, so this happens even for empty or unparsable
        // metadata.
        cacheMetadata(appProcessorData, metadatakeys);

        // Make sure the event has valid custom data
        String metadataMsg = "";
        try {
            metadataMsg = appProcessorData.getData();
            long chapterVal = appProcessorData.getTimestamp();
            if(metadataMsg == null || metadataMsg.isEmpty()) {
                appContext.logMessage('E', "Received empty data on load metadata");
                return;
            }

            // Check to make sure we don't have an empty dictionary
            if(dictionary == null) {
                appContext.logMessage('E', "Failed to process metadata (" + metadataMsg + "). Missing data dictionary object");
                return;
            }

            JSONObject jsonMetadata = parseMetadata(metadataMsg);
            if(jsonMetadata == null) {
                appContext.log('E', "Received invalid metadata (%s) ", metadataMsg);
                return;
            }

            if(!isValidVideoType(jsonMetadata)) {
                appContext.log('E', "Invalid video type detected in metadata (%s) ", metadataMsg);
                return;
            }

            metadataMsg = jsonMetadata.toString();

            // Read the video type from the metadata
            String vidTypeKey = dictionary.mapKey("nol_vidtype");
            String vidType = deviceInfo.getValue(jsonMetadata, vidTypeKey);

            // VRI also need the video length
            String lengthKey = dictionary.mapKey("nol_length");
            String lengthStr = deviceInfo.getValue(jsonMetadata, lengthKey);
            // For example, "123.6" gives 124. A non-numeric length throws, and the rest of the
            // method is skipped, so the metadata is not stored and the state and nol_ac stay
            // unchanged.
            contentLength = Math.round(Float.parseFloat(lengthStr));

            // Save the new metadata locally
            storeMetadata(jsonMetadata, vidType);

            // If blank, default to predefined categories
            String richmedia = dictionary.get("nol_contentType");
            if(richmedia == null || richmedia.isEmpty()) {
                // These defaults are written back, so later calls see them in the dictionary.
                richmedia = "radio,content";
                dictionary.put("nol_contentType", richmedia);
            }

            // If blank, default to predefined categories
            String staticmedia = dictionary.get("nol_staticType");
            if(staticmedia == null || staticmedia.isEmpty()) {
                staticmedia = "static,text";
                dictionary.put("nol_staticType", staticmedia);
            }

            // Map the video type to the processor state
            if(vidType != null && !vidType.isEmpty()) {
                if(vidType.equalsIgnoreCase("postroll")) {
                    state = 0;
                } else if(vidType.equalsIgnoreCase("midroll")) {
                    state = 2;
                } else if(vidType.equalsIgnoreCase("preroll")) {
                    state = 1;
                } else if(vidType.equalsIgnoreCase("content")) {
                    state = 3;
                } else if(vidType.equalsIgnoreCase("static")) {
                    state = 4;
                } else if(vidType.equalsIgnoreCase("radio")) {
                    state = 5;
                } else {
                    state = 6;
                }
            } else {
                // Default to content
                vidType = "content";
                dictionary.put("nol_vidtype", vidType);
                state = 3;
            }

            String adCat = "ad";
            String[] rCategories = richmedia.split(",");
            if(rCategories.length > 0) {
                for(String cat : rCategories) {
                    if(cat.equalsIgnoreCase(vidType)) {
                        // Changing the ad category to Content
                        adCat = "content";
                        break;
                    }
                }
            }

            // This check runs after the rich-media check, so a video type listed in both category
            // lists ends up as static. With the defaults, radio and content give content, static
            // and text give static, and anything else stays ad.
            String[] sCategories = staticmedia.split(",");
            if(sCategories.length > 0) {
                for(String cat : sCategories) {
                    if(cat.equalsIgnoreCase(vidType)) {
                        // Changing the ad category to Static
                        adCat = "static";
                        break;
                    }
                }
            }

            if (adCat.equalsIgnoreCase("content")) {
                dictionary.put("nol_ac", "content");
            } else if (adCat.equalsIgnoreCase("static")) {
                dictionary.put("nol_ac", "static");
            } else {
                dictionary.put("nol_ac", "ad");
            }
            String newAssetId = dictionary.get("nol_assetid");
            if (newAssetId == null) {
                newAssetId = "";
            }

            // Apply the onCmsDetected filters, or the onLoadMetadata filters if there are none
            List<BaseActivity.FilterAction> onCMSDetectedFilter = dictionary.getFilters("onCmsDetected");
            // The onLoadMetadata filters are used only when there are no onCmsDetected filters.
            if (onCMSDetectedFilter == null) {
                onCMSDetectedFilter = dictionary.getFilters("onLoadMetadata");
            }
            if (onCMSDetectedFilter != null) {
                dictionary.applyFilters(onCMSDetectedFilter, null, true);
                disabled = dictionary.getBoolean("nol_disabled");
                if (disabled) {
                    // The asset id is recorded even when disabled, so the next metadata for the
                    // same asset does not run the asset-change filters again.
                    this.assetId = newAssetId;
                    return;
                }
            }

            // Apply the asset id change filters when the asset id changes
            if (!newAssetId.equalsIgnoreCase(assetId)) {
                List<BaseActivity.FilterAction> onAssetIdChangedFilter = dictionary.getFilters("onAssetIdChanged");
                if (onAssetIdChangedFilter != null) {
                    dictionary.applyFilters(onAssetIdChangedFilter, null, true);
                }

                List<BaseActivity.FilterAction> onCompleteFilter = dictionary.getFilters("onComplete");
                if (onCompleteFilter != null) {
                    dictionary.applyFilters(onCompleteFilter, null, true);
                }
                // This is read again after the onComplete filters, since those run last and decide
                // the outcome.
                disabled = dictionary.getBoolean("nol_disabled");
                if (disabled) {
                    this.assetId = newAssetId;
                    return;
                }
            }

            // When neither filter set ran, disabled keeps whatever value it had before, including
            // the one written by the last buildPing.
            if (disabled) {
                this.assetId = newAssetId;
                this.appContext.log('I', "(%s) Product is disabled on metadata processing", processorName);
                return;
            }

            if (adCat.equalsIgnoreCase("content")) {
                // Reset the playhead for a new asset
                if (newAssetId.compareToIgnoreCase(assetId) != 0) {
                    this.assetId = newAssetId;
                    playhead = 0;
                }
                onContentMetadata(chapterVal);
            } else {
                onAdMetadata(chapterVal);
            }

            // Check if the video is being resumed
            String isResumedKey = dictionary.mapKey("nol_isContentResumed");
            // The flag is only ever set here. It is cleared by the next accepted playhead update.
            if (deviceInfo.hasKey(jsonMetadata, isResumedKey)) {
                String resumeVal = deviceInfo.getValue(jsonMetadata, isResumedKey);
                if (UaidManager.isTrue(resumeVal)) {
                    contentResumed = true;
                }
            }
        } catch (NumberFormatException nF) {
            appContext.logMessage('W', "NumberFormatException occurred --> " + nF.getMessage());
        } catch (Exception e) {
            appContext.logException(e, 'E', "(%s) Failed to load metadata(%s)", processorName, metadataMsg);
        }
    }

    /** Handler for Playhead update events
     *
     * @param appProcessorData The data object which contains (measurement type, timestamp, data) object supplied by the tracker
     */
    void processPlayhead(ProcessorData.ProcessData appProcessorData) {
        // Make sure we have valid process data
        if(appProcessorData == null) {
            appContext.log('E', "(%s) Received empty process data", processorName);
            return;
        }

        // Make sure the event has valid custom data
        String playheadMsg = "";
        // This local shadows the field. The field is updated only at the end, after every check
        // has passed, so a rejected or unparsable value leaves the last accepted playhead in
        // place.
        long playhead = 0L;
        try {
            playheadMsg = appProcessorData.getData();
            // Non-integer text such as "12.5" throws here. The exception is caught below and
            // nothing else is done for this event.
            playhead = Long.parseLong(playheadMsg);

            // Playhead value cannot be a negative number
            if (playhead < 0) {
                appContext.log('W', "(%s) Negative playhead detected ! Rejecting the playhead (%d)", processorName, playhead);
                return;
            }

            // Check to make sure we don't have an empty dictionary
            if(dictionary == null) {
                appContext.log('E', "(%s) There is no data dictionary object", processorName);
                return;
            }

            // Cannot send events if SDK is set to disabled
            if (disabled) {
                appContext.log('W', "(%s) Product is disabled on playhead processing", processorName);
                return;
            }

            // Cannot send events if SDK is set to paused
            if (paused) {
                appContext.log('W', "(%s) Product is paused on playhead processing", processorName);
                return;
            }

            if (timerType != 0) {
                appContext.log('W', "(%s) Ignoring non-CMS timer controllers for PLAYHEAD driven controllers", processorName);
                return;
            }

            // Playhead value cannot be more than 1 day
            if (playhead > 86400L) {
                appContext.log('W', "(%s) VOD playhead limit crossed! Rejecting the playhead (%d)", processorName, playhead);
                return;
            }

            // Send a loop ping every 60 seconds of content unless the content was resumed
            if (playhead != 0 && playhead % 60 == 0 && playhead < contentLength  && !contentResumed) {
                eventType = "loop";
                sendPing(appProcessorData.getTimestamp(), playhead);
            } else if(contentResumed) {
                contentResumed = false;
            }

            this.playhead = playhead;
        } catch (Exception e) {
            appContext.logException(e, 'E', "(%s) Failed to process playhead(%d)", processorName, playhead);
        }
    }

    void processEnd(ProcessorData.ProcessData appProcessorData) {
        // Make sure we have valid process data
        if(appProcessorData == null) {
            appContext.log('E', "(%s) Received empty process data", processorName);
            return;
        }

        // This uses the last accepted playhead. For example, with contentLength 300, an end after
        // playhead 299 sends no ended ping. The playhead is cleared either way.
        if (playhead >= contentLength) {
            eventType = "ended";
            sendPing(appProcessorData.getTimestamp(), playhead);
        }

        this.playhead = 0;
    }

    private void sendPing(long timeStamp, long playhead) {
        if(params == null || dictionary == null) {
            return;
        }

        Map<String, String> metadata = new HashMap<>();
        metadata.put("nol_currPos", String.valueOf(playhead));
        metadata.put("nol_vriEvent", eventType);

        if(deviceInfo != null) {
            metadata.put("nol_random", deviceInfo.getRandom());
            // An opted-out user sends "optout" in place of both the uid and the advertising id.
            if(appContext.isOptedOut()) {
                metadata.put("nol_uid", "optout");
                metadata.put("nol_vriIDFA", "optout");
            } else {
                metadata.put("nol_uid", deviceInfo.getUid());
                metadata.put("nol_vriIDFA", deviceInfo.getAdvertisingId(false));
            }
        }

        // The values are written before buildPing so that the template fill picks them up.
        dictionary.putAll(metadata);

        // Generate the URL and send ping
        String pingUrl = buildPing();
        if(pingUrl != null && !pingUrl.isEmpty() && pingSender != null) {
            String serverUrl = buildServerUrl(dictionary, params);
            pingSender.send(1, this.productId, 4,
                    timeStamp, pingUrl, serverUrl, null);
        }

        // The callback fires even when no ping was sent. It does not fire when params or the
        // dictionary is missing.
        if(callback != null) {
            callback.onPingProcessed();
        }
    }

    /** Stores the metadata to dictionary
     *
     * @param metadata The metadata received to process
     * @param vidType  The video type, only content metadata is stored
     */
    private void storeMetadata(JSONObject metadata, String vidType) {
        if(dictionary != null) {
            int nextState = stateForVideoType(vidType);
            // Only metadata for which stateForVideoType gives 3 is stored. The reset runs before
            // putMetadata, so the new metadata is written after it.
            if((nextState == 3)) {
                if(shouldReset(metadata)){
                    reset();
                }
                dictionary.putMetadata(metadata);
            }
        } else {
            appContext.logMessage('E', "Failed to store metadata to dictionary due to missing data dictionary object");
        }
    }

    /** Build the neccessary VRI metadata keys for processing
     *
     * @return List of VRI-specific metadata keys
     */
    private List<String> buildMetadataKeys() {
        List<String> metadataKeys = new ArrayList<>();
        // Keys are added in their mapped form. The list is empty when there is no dictionary.
        if(dictionary != null) {
            metadataKeys.add(dictionary.mapKey("nol_programId"));
            metadataKeys.add(dictionary.mapKey("nol_tvStationId"));
            metadataKeys.add(dictionary.mapKey("nol_length"));
            metadataKeys.add(dictionary.mapKey("nol_vidtype"));
            metadataKeys.add(dictionary.mapKey("nol_assetid"));
        }

        return metadataKeys;
    }

}
