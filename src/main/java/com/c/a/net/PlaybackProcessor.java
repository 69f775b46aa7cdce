/*
 * Turns session, metadata and playhead events into start pings for one playback processor. execute
 * dispatches on the event type: session data is merged into the dictionary, and metadata sets the
 * ad or content state, category, asset id and disabled flag. Playheads then decide, based on those
 * fields, whether to send a ping. Dictionary filters run at metadata load and at ping generation
 * and can set the shared disabled flag, which later playheads check. sendPing fills the dictionary
 * with ping values, builds the URL through generatePing and hands it to the ping sender.
 */
package com.c.a.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PlaybackProcessor extends BaseProcessor
{
  /**
   * Last accepted playhead, used to detect a jump back to 0 or 1.
   */
  private long    lastPlayhead  = 0;
  /**
   * True initially and after each content asset change, so the next accepted playhead sends a
   * start ping.
   */
  private boolean startPending  = true;

  /**
   * Set from the metadata resume flag and cleared after every accepted playhead, so it forces at
   * most one ping.
   */
  private boolean resumed = false;

  @Override
  boolean isValidState()
  {
    // Ad positions (post, pre and midroll) and unknown types
    switch(state)
    {
    // These match the postroll, preroll, midroll and unknown-type states set in loadMetadata.
    case 0:
    case 1:
    case 2:
    case 6:
      return true;

    default:
      return false;
    }
  }

  @Override
  boolean canProcess(ProcessorData.ProcessData pdata)
  {
    return true;
  }

  public PlaybackProcessor(int type, Dictionary dic, PingSender sender, BaseProcessor.Callback cbk, AppContext ctx)
  {
    super(type, 9, 0, dic, sender, cbk, ctx);
  }

  @Override
  public void close()
  {
  }

  @Override
  boolean isPaused()
  {
    return false;
  }

  /**
   * Returns true only for type 0; every other type returns false, even when it was handled without
   * error. The initial 16 is only what the catch logs if getType throws.
   */
  @Override
  boolean execute(ProcessorData.ProcessData pdata)
  {
    if (pdata == null)
    {
      logger.log('E', "Received null AppProcessorData on execute");
      return false;
    }

    if (dictionary == null)
    {
      logger.logFormat('E', "(%s) There is no data dictionary object", tag);
      return false;
    }

    int type = 16;

    try
    {
      type = pdata.getType();
      switch(type)
      {
      case 1:
        startSession(pdata);
        break;

      case 5:
        loadMetadata(pdata);
        break;

      case 4:
        processPlayhead(pdata);
        break;

      case 0:
        return true;

      // These event types are accepted and ignored without a log.
      case 2:
      case 3:
      case 6:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
        break;

      default:
        logger.logFormat('W', "(%s) Failed processing (%s)", tag, ProcessorData.names[type]);
        break;
      }
    }
    catch(Exception ex)
    {
      logger.logWithCode(22, 'E', "(%s) Failed processing (%s)", tag, ProcessorData.names[type]);
      logger.logException(ex, 'E', "(%s) Failed processing (%s)", tag, ProcessorData.names[type]);

    }
    catch(Error err) {
      logger.logException(err, 'E', "" + err.getMessage());
    }

    return false;
  }

  /**
   * Returns an empty string when there is no dictionary, when ping generation is disabled, or when
   * the dictionary builds nothing.
   */
  @Override
  String generatePing()
  {
    String ping = "";
    if (dictionary == null)
    {
      logger.logFormat('E', "(%s) Cannot prepare ping without accessing dictionary object", tag);
      return ping;
    }

    // START THE FILTERS
    boolean disableThis = false;
    List<NetworkPolicy.FilterAction> actions = dictionary.getFilters("onPingSend");
    if (actions != null)
    {
      // The onPingSend filters run first, and their result decides the disabled flag unless the
      // app-disable flag forces it on below.
      dictionary.applyFilters(actions, null, true);

      disableThis = dictionary.getBoolean("nol_disabled");
      if (disableThis) logger.logFormat('W', "(%s) Upload ping disabled by onPingSend filter", tag);
    }

    if (dictionary.getBoolean("nol_appdisable"))
    {
      disableThis = true;
      logger.logFormat('W', "(%s) Upload ping disabled by App SDK disabled", tag);
    }
    // Stored on the processor, so a disabled result here also makes processPlayhead reject later
    // playheads until metadata processing sets the flag again.
    this.disabled = disableThis;

    if (!this.disabled)
    {
      String params = buildQuery();
      ping = dictionary.buildPing(params);
      if (ping == null || ping.isEmpty())
        ping = "";
      else
        logger.logFormat('I', "(%s) PING generated", tag);
    }

    return ping;
  }

  /**
   * Merges the session JSON into the dictionary and keeps the parsed object as the session data.
   */
  void startSession(ProcessorData.ProcessData data)
  {
    if (data == null)
    {
      logger.logFormat('E', "(%s) Received empty process data on start session", tag);
      return;
    }

    String pdata = "";
    try
    {
      pdata = data.getData();

      if (pdata == null || pdata.isEmpty())
      {
        logger.logFormat('E', "(%s) Received empty data on start session", tag);
        return;
      }

      if (dictionary == null)
      {
        logger.logFormat('E', "(%s) Failed to start session (%s). Missing dictionary object", tag, pdata);
        return;
      }

      JSONObject session = new JSONObject(pdata);
      dictionary.putJson(session);
      sessionData = session;
    }
    catch(JSONException ex)
    {
      logger.log('D', "Failed parsing play JSON - " + pdata + " - " + ex.getMessage());
      logger.logException(ex, 'E', "(%s) Failed to start session(%s)", tag, pdata);
    }
    catch(Exception ex)
    {
      logger.logException(ex, 'E', "(%s) Failed to start session(%s)", tag, pdata);
    }
  }

  /**
   * Order matters here. The type is read and the metadata stored, then state and category are
   * derived, then filters may disable the processor. Only if still enabled does the content or
   * non-content handling run and the resume flag get read.
   */
  void loadMetadata(ProcessorData.ProcessData data)
  {
    if (data == null)
    {
      logger.log('E', "Received empty process data on load metadata");
      return;
    }

    updateMetadataKeys(data, listKeys());

    String pdata = "";
    try
    {
      pdata = data.getData();
      long ts = data.getTimestamp();
      if (pdata == null || pdata.isEmpty())
      {
        logger.log('E', "Received empty data on load metadata");
        return;
      }

      if (dictionary == null)
      {
        logger.log('E', "Failed to process metadata (" + pdata + "). Missing data dictionary object");
        return;
      }

      // The metadata goes through parseMetadata and isValidType before any state changes, so
      // invalid input leaves state, asset id and flags untouched.
      JSONObject metadata = parseMetadata(pdata);
      if (metadata == null)
      {
        logger.logFormat('E', "Received invalid metadata (%s) ", pdata);
        return;
      }

      if (!isValidType(metadata))
      {
        logger.logFormat('E', "Invalid video type detected in metadata (%s) ", pdata);
        return;
      }

      pdata = metadata.toString();
      List<NetworkPolicy.FilterAction> actions = null;
      String contentKey       = dictionary.getMappedKey("nol_vidtype");
      String type             = uaidManager.getJsonValue(metadata, contentKey);

      // PREPROCESS THE METADATA
      storeMetadata(metadata, type);

      // CHECK IF IT IS AN AD POSITION
      String contentTypes  = dictionary.getValue("nol_contentType");
      if (contentTypes == null || contentTypes.isEmpty())
      {
        // Defaults are written back to the dictionary so later loads see the same lists.
        contentTypes = "radio,content";
        dictionary.setValue("nol_contentType", contentTypes);
      }

      String staticTypes  = dictionary.getValue("nol_staticType");
      if (staticTypes == null || staticTypes.isEmpty())
      {
        staticTypes = "static,text";
        dictionary.setValue("nol_staticType", staticTypes);
      }

      // A missing type is treated as content and stored as such, so it also matches the default
      // content list below.
      if (type == null || type.isEmpty())
      {
        type = "content";
        dictionary.setValue("nol_vidtype", type);
        state = 3;
      }
      else
      {
        if (type.equalsIgnoreCase("postroll"))
          state = 0;
        else if (type.equalsIgnoreCase("midroll"))
          state = 2;
        else if (type.equalsIgnoreCase("preroll"))
          state = 1;
        else if (type.equalsIgnoreCase("content"))
          state = 3;
        else if (type.equalsIgnoreCase("static"))
          state = 4;
        else if (type.equalsIgnoreCase("radio"))
          state = 5;
        else
          state = 6;
      }

      String category = "";

      // The static list is checked after the content list, so a type listed in both ends up
      // static. With the defaults, "radio" is content, "text" is static and "preroll" matches
      // neither, so it goes to the non-content path.
      String[] content  = contentTypes.split(",");
      if (content.length > 0)
      {
        for(String c : content)
        {
          if (c.equalsIgnoreCase(type))
          {
            category = "content";
            break;
          }
        }
      }

      String[] statik  = staticTypes.split(",");
      if (statik.length > 0)
      {
        for(String c : statik)
        {
          if (c.equalsIgnoreCase(type))
          {
            category = "static";
            break;
          }
        }
      }

      if (category.equalsIgnoreCase("content"))
        dictionary.setValue("", "content");

      else if (category.equalsIgnoreCase("static"))
        dictionary.setValue("", "static");
      else
        dictionary.setValue("", "");

      String mediaId = dictionary.getValue("nol_assetid");
      if (mediaId == null) mediaId = "";

      // The onLoadMetadata filters are used only when no onCmsDetected filters exist.
      actions = dictionary.getFilters("onCmsDetected");
      if (actions == null)
        actions = dictionary.getFilters("onLoadMetadata");

      if (actions != null)
      {
        dictionary.applyFilters(actions, null, true);
        disabled = dictionary.getBoolean("nol_disabled");
        if (disabled)
        {
          this.assetId = mediaId;
          return;
        }
      }
      // Asset ID change
      if (!mediaId.equalsIgnoreCase(this.assetId))
      {
        actions = dictionary.getFilters("onAssetIdChanged");
        if (actions != null) dictionary.applyFilters(actions, null, true);

        actions = dictionary.getFilters("onComplete");
        if (actions != null) dictionary.applyFilters(actions, null, true);

        disabled = dictionary.getBoolean("nol_disabled");
        if (disabled)
        {
          this.assetId = mediaId;
          return;
        }
      }

      // CHECK FLAGS
      if (disabled)
      {
        this.assetId = mediaId;
        logger.logFormat('I', "(%s) Product is disabled on metadata processing", tag);
        return;
      }

      if (category.equalsIgnoreCase("content"))
      {
        // A new content asset id re-arms the start ping; the same id, compared case-insensitively,
        // keeps the current pending state.
        if (mediaId.compareToIgnoreCase(this.assetId) != 0)
        {
          this.assetId = mediaId;
          startPending = true;
        }
        handleContent(ts);
      }
      else
        handleNonContent(ts);

      String cntResumedKey = dictionary.getMappedKey("nol_isContentResumed");
      boolean hasCntResumedKey = uaidManager.hasJsonKey(metadata, cntResumedKey);

      //Check if Content is resumed
      if (hasCntResumedKey && UaidManager.isTrue(uaidManager.getJsonValue(metadata, cntResumedKey)))
        resumed = true;
    }
    catch(NumberFormatException ex)
    {
      logger.log('W', "NumberFormatException occurred --> "+ ex.getMessage());
    }
    catch(Exception ex)
    {
      logger.logException(ex, 'E', "(%s) Failed to load metadata(%s)", tag, pdata);
    }
  }

  /**
   * Each rejection returns before lastPlayhead and resumed are updated, so a rejected value does
   * not affect later decisions.
   */
  void processPlayhead(ProcessorData.ProcessData data)
  {
    if (data == null)
    {
      logger.logFormat('E', "(%s) Received empty process data", tag);
      return;
    }

    long playhead = 0;
    try
    {
      String pData  = data.getData();
      playhead = Long.parseLong(pData);
      if (playhead < 0)
      {
        logger.logFormat('W', "(%s) Negative playhead detected ! Rejecting the playhead (%d)", tag, playhead);
        return;
      }

      if (dictionary == null)
      {
        logger.logFormat('E', "(%s) There is no data dictionary object", tag);
        return;
      }

      if (disabled)
      {
        logger.logFormat('W', "(%s) Product is disabled on playhead processing", tag);
        return;
      }

      if (paused)
      {
        logger.logFormat('W', "(%s) Product is paused on playhead processing", tag);
        return;
      }

      // Only controller type 0 is driven by playheads here.
      if (controllerType != 0)
      {
        logger.logFormat('W', "(%s) Ignoring non-CMS timer controllers for PLAYHEAD driven controllers", tag);
        return;
      }

      // Playheads beyond one day (in seconds) are rejected
      if (playhead > 86400L)
      {
        logger.logFormat('W', "(%s) VOD playhead limit crossed! Rejecting the playhead (%d)", tag, playhead);
        return;
      }

      // A ping goes out for a pending start, or for a jump back to 0 or 1 from a higher value. For
      // example, 120 followed by 1 sends a ping, while 0 followed by 0 does not. A pending resume
      // also sends one.
      if (startPending || (lastPlayhead > playhead && (playhead == 0 || playhead == 1)))
      {
        startPending = false;
        sendPing(data.getTimestamp(), playhead);
      }
      else if(resumed)
      {
        sendPing(data.getTimestamp(), playhead);
      }

      resumed = false;
      lastPlayhead = playhead;
    }
    catch(Exception ex)
    {
      logger.logException(ex, 'E', "(%s) Failed to process playhead(%d)", tag, playhead);
    }
  }

  /**
   * The callback fires even when no ping was generated or sent.
   */
  void sendPing(long timestamp, long playhead)
  {
    if (pingParams == null || dictionary == null) return;

    Map<String, String> toSend = new HashMap<String, String>();
    toSend.put("", "start");
    if (uaidManager != null) {
      toSend.put("nol_random", uaidManager.getRandomNumber());
      if (logger.isOptOut()) {
        toSend.put("", "optout");
        toSend.put("", "optout");
      }
      else {
        toSend.put("", uaidManager.getUserId());
        toSend.put("", uaidManager.getDeviceId(false));
      }
    }

    // Positions 1 and 0 are both reported as 0.
    if (playhead == 0 || playhead == 1) playhead = 0;
    toSend.put("nol_currPos", String.valueOf(playhead));

    dictionary.putAll(toSend);
    String urlToSend = generatePing();
    if (urlToSend != null && !urlToSend.isEmpty() && pingSender != null)
    {
      // Builds the ping parameters from the dictionary as it is after generatePing has applied the
      // filters.
      String newPingParams = buildPingParams(dictionary, pingParams);

      pingSender.send(1, pingType, 4, timestamp, urlToSend, newPingParams, null);
    }

    if (callback != null) callback.onPing();
  }

  /**
   * Merges metadata only when getStateForType gives 3, clearing earlier values first if the
   * metadata changed; the local state shadows the field.
   */
  void storeMetadata(JSONObject data, String type)
  {
    if (dictionary != null)
    {
      int state = getStateForType(type);
      if (state == 3)
      {
        if (hasMetadataChanged(data)) reset();
        dictionary.putJson(data);
      }
    }
    else
    {
      logger.log('E', "Failed to store metadata to dictionary due to missing data dictionary object");
    }
  }

  /**
   * The mapped key names passed to updateMetadataKeys before each metadata load; the list is empty
   * when there is no dictionary.
   */
  private List<String> listKeys()
  {
    List<String> keys = new ArrayList<String>();
    if (dictionary != null)
    {
      keys.add(dictionary.getMappedKey(""));
      keys.add(dictionary.getMappedKey(""));
      keys.add(dictionary.getMappedKey("nol_length"));
      keys.add(dictionary.getMappedKey("nol_vidtype"));
      keys.add(dictionary.getMappedKey("nol_assetid"));
    }

    return keys;
  }
}
