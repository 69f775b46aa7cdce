/*
 * Fetches a key/value map over HTTP GET for a caller-supplied key and caches it per key, so later
 * calls for that key skip the network. requestData sends the request through RequestManager2 and
 * then blocks on a per-call lock object for up to 30 seconds. RetryableRequest's callbacks fill
 * the cache and call notifyAll on that lock. On the first failure the callback caches the extra
 * params set by setParams as the result, then schedules up to five retries that carry the retry
 * count forward. The caller gets the cached map, or the extra params when offline, on timeout or
 * on error.
 */
package com.c.a.net;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DataRequester 
{
  /**
   * Called with the parameter map when a request yields a JSON body, or with the extra params on
   * the first failure of a request chain.
   */
  public static interface ResponseHandler
  {
    public void handle(Map<String, String> data);
  }

  /**
   * Cache value pairing a result map with its handler; the constructor keeps the map reference it
   * is given rather than copying it.
   */
  static class ResponseEntry
  {
    private ResponseHandler       handler = null;
    private String                key     = "";
    private Map<String, String>   params  = null;

    public ResponseEntry(String key, Map<String, String> fields, ResponseHandler handler)
    {
      this.key     = key;
      params       = fields;
      this.handler = handler;
    }

    public ResponseHandler getHandler()
    {
      return handler;
    }

    public Map<String, String> getParams()
    {
      return this.params;
    } 
  }
  
  /**
   * Callback object for one HTTP attempt; onError builds a fresh instance for each retry, so the
   * retry count, url, key and lock travel along the chain.
   */
  public class RetryableRequest extends RequestManager2.RequestHandler
  {
    private Map<String, String> params        = null;
    private ResponseHandler     handler       = null;
    private Object              lock          = null;
    private String              url           = "";
    private String              key           = "";
    private int                 retryCount    = 0;

    /**
     * Each failed check logs and returns early, leaving key, url and lock at their defaults.
     */
    public RetryableRequest(RequestManager2 reqMngr, String tag, ResponseHandler handler, Object lock, String key, String url)
    {
      reqMngr.super(tag);
      this.params = new HashMap<String, String>();

      if (handler != null)
        this.handler = handler;
      else
      {
        appContext.logFormat('E', "(%s) There should be a data request handler interface", tag);
        return;
      }

      if (key == null || key.isEmpty())
      {
        appContext.logFormat('E', "(%s) There should be a valid key string for retry", tag);
        return;
      }

      if (url == null || url.isEmpty())
      {
        appContext.logFormat('E', "(%s) There should be a valid URL string for retry", tag);
        return;
      }

      this.key   = key;
      this.url   = url;
      this.lock  = lock;
    }

    /**
     * Builds the next attempt of a chain; without a previous request the retry state stays at its
     * defaults.
     */
    public RetryableRequest(RequestManager2 reqMngr, String tag, ResponseHandler handler, RetryableRequest previous)
    {
      reqMngr.super(tag);
      this.params = new HashMap<String, String>();

      if (handler != null)
        this.handler = handler;
      else
      {
        appContext.logFormat('E', "(%s) There should be data request handler interface", tag);
        return;
      }

      if (previous != null)
      {
        // CARRY OVER THE RETRY STATE
        this.retryCount = previous.retryCount;
        this.url        = previous.url;
        this.key        = previous.key;
        this.lock       = previous.lock;
      }
      else
      {
        appContext.logFormat('E', "(%s) There should be data request handler object", tag);
      }
    }
    
    @Override
    public void onStart(String sessionId, long startIndex)
    {
    }
    
    @Override
    public void onSent(String sessionId, long startIndex)
    {
    }
    
    /**
     * Also reached from onResponse for bad status codes, empty bodies and parse exceptions, so
     * every failed attempt flows through here.
     */
    @Override
    public void onError(String sessionId, long startIndex, Exception ex)
    {
      try
      {
        // Only the first failure of a chain publishes a result: the extra params are cached under
        // the key and the waiting caller is woken, so it does not wait out the full timeout.
        if (retryCount == 0 && this.params != null && this.handler != null)
        {
          this.params.clear();
          this.params.putAll(extraParams);

          this.handler.handle(this.params);
  
          // CACHE THE RESPONSE FOR THIS KEY
          ResponseEntry reEntry = new ResponseEntry(key, this.params, this.handler);
          responseCache.put(key, reEntry);
  
          synchronized(lock)
          {
            lock.notifyAll();
          }
        }

        // The count is incremented before it is copied into the next attempt. Failures at counts 0
        // through 4 each schedule one more request, so a chain sends at most six requests, the
        // original plus five retries.
        if (retryCount < 5)
        {
          retryCount++;

          if (requestManager != null)
          {
            // The new attempt copies this.url before the suffix is appended on the following line.
            // Each retry therefore starts from the unsuffixed base URL and carries a single fresh
            // send time.
            RetryableRequest handler = new RetryableRequest(requestManager, tag, this.handler, this);
            currentRequest = requestManager.new RequestTask(tag, handler, 30000, 30000, false);
            currentRequest.setUserAgent(null);
            currentRequest.setMethod("GET");
            url += timeSuffix() + UaidManager.getUrlSuffix();

            appContext.logFormat('I', "(%s) Retry(%s). Data request (%s)", tag, retryCount, url);
            // Reuses the request type stored by the last requestData call.
            currentRequest.create(requestType, url, 16, -1L);
          }
          else
            appContext.logWithCode(9, 'E', "(%s) Could not retry. No request manager object", tag);
        }
      }
      catch(UnsupportedOperationException uoe)
      {
        appContext.logExceptionWithCode(ex, 9, 'E', "(%s) UnsupportedOperationException while responding request. Failed setting result. %s", tag, uoe.getMessage());
      }
      catch(IllegalArgumentException iae)
      {
        appContext.logExceptionWithCode(ex, 9, 'E', "(%s) IllegalArgumentException while responding request. Failed setting result. %s", tag, iae.getMessage());
      }
      catch(Exception e)
      {
        appContext.logExceptionWithCode(ex, 9, 'E', "(%s) Error responding request. Failed setting result. %s", tag, e.getMessage());
      }
    }

    /**
     * Any status outside 0 to 299, a missing response, an empty body or a parse exception is
     * routed to onError.
     */
    @Override
    public void onResponse(String sessionId, long startIndex, RequestManager2.HttpResponse2 response)
    {
      try
      {
        int statusCode = -1;
        String html = null;

        if (response != null)
        {
          statusCode = response.getStatusCode();
          html = response.getBody();
        }

        if (statusCode < 0 || statusCode >= 300)
          onError(sessionId, startIndex, null);

        else if (html == null || html.isEmpty())
          onError("Request failed on onFinish callback. Received empty response", startIndex, null);
        else
        {
          // Each top-level JSON member is read with getString and stored under its own name,
          // replacing whatever the map held before.
          JSONObject detailSessionObj = new JSONObject(html) ;
          if (params != null && handler != null)
          {
            params.clear();
            Iterator<?> keys = detailSessionObj.keys();
            while(keys.hasNext())
            {
              // This loop variable shadows the key field only inside the loop; the cache put below
              // uses the field.
              String key  = (String)keys.next();
              String val  = detailSessionObj.getString(key);
              params.put(key, val);
            }

            this.handler.handle(this.params);

            // A successful retry overwrites the extra-params entry cached on the first failure, so
            // later lookups see the real data.
            ResponseEntry reEntry = new ResponseEntry(key, this.params, this.handler);
            responseCache.put(key, reEntry);

            // IF THERE IS NO RETRY, WAKE UP MAIN THREAD
            if (retryCount == 0)
            {
              // Retries skip the notify because the caller was already woken by the first failure.
              synchronized(lock)
              {
                lock.notifyAll();
              }
            }
          }

          appContext.logFormat('I', "(%s) : Data request response received and parsed (%s)", tag, html);
        }
      }
      catch (Exception ex)
      {
        onError("Request failed on onFinish callback", startIndex, ex);
      } 
    }
  }

  /**
   * Overwritten by each requestData call so that retries use the same type as the original
   * request.
   */
  private int                                     requestType     = 3;
  /**
   * Result maps keyed by request key; it is filled from the request callbacks and read by the
   * thread waiting in requestData.
   */
  private Map<String, ResponseEntry>              responseCache   = null;
  private RequestManager2                         requestManager  = null;
  private NetworkPolicy                           networkPolicy   = null;
  private UaidManager                             uaidManager     = null;
  private AppContext                              appContext      = null;
  /**
   * Fallback result returned whenever no cached or fresh data is available.
   */
  private Map<String, String>                     extraParams     = null;
  private String                                  tag             = "";
  /**
   * Replaced by every new request and every retry.
   */
  private RequestManager2.RequestTask             currentRequest  = null;

  public DataRequester(AppContext ctx)
  {
    this.appContext     = ctx;
    this.responseCache  = new HashMap<String, ResponseEntry>();
    this.requestManager = this.appContext.getRequestManager();
    this.networkPolicy  = this.appContext.getNetworkPolicy();
    this.uaidManager    = this.appContext.getUaidManager();
  }

  /**
   * The tag set here is the one given to request handlers, their tasks and their retries.
   */
  public void setParams(String tag, Map<String, String> extraParams)
  {
    this.extraParams = extraParams;
    this.tag         = tag;
  }

  /**
   * Returns null when the key has no cache entry.
   */
  public ResponseHandler getHandler(String key)
  {
    if (responseCache.containsKey(key))
    {
      ResponseEntry resEntry = responseCache.get(key);
      if (resEntry != null)
        return resEntry.getHandler();
    }

    return null;
  }

  public Map<String, String> getParams(String key)
  {
    if (responseCache.containsKey(key))
    {
      ResponseEntry resEntry = responseCache.get(key);
      if (resEntry != null)
        return resEntry.getParams();
    }

    return null;
  }

  // Returns the cached or freshly requested data for the key, or the extra params when unavailable
  public Map<String, String> requestData(int reqType, String tag, String key, String url, ResponseHandler handler)
  {
    // Starts as the fallback, so every path that does not find data returns the extra params.
    Map<String, String> result = extraParams;
    String dbg = UaidManager.mapToString(result);
    try
    {
      if (requestManager != null && networkPolicy != null)
      {
        // A request is sent only when the policy allows sending and the device is online; a cached
        // entry is used either way.
        boolean canNotify = networkPolicy.canSend();
        boolean isOnline  = uaidManager.isOnline();

        if (responseCache != null)
        {
          if (responseCache.containsKey(key))
          {
            ResponseEntry resEntry = responseCache.get(key);
            result = resEntry.getParams();
            dbg = UaidManager.mapToString(result);
            appContext.logFormat('I', "(%s) Data request response already available. Use data available (%s)", tag, dbg);
          }
          else if (canNotify && isOnline)
          {
            if (url != null && !url.isEmpty())
            {
              Object lock = new Object();
              // The handler and task take this.tag from setParams, while the log lines in this
              // method use the tag argument.
              RetryableRequest request = new RetryableRequest(requestManager, this.tag, handler, lock, key, url);
              currentRequest = requestManager.new RequestTask(this.tag, request, 30000, 30000, false);
              currentRequest.setUserAgent(null);
              currentRequest.setMethod("GET");
              // Appends the send time and the UAID URL suffix to the local copy only; the handler
              // keeps the bare URL for its retries.
              url += timeSuffix() + UaidManager.getUrlSuffix();

              appContext.logFormat('D', "(%s) Send message: %s", tag, url);
              requestType = reqType;
              currentRequest.create(reqType, url, 16, -1L);

              // Wait until the first response or error notifies, or the timeout elapses
              synchronized(lock) 
              {
                // The cache is checked while holding the lock. If a callback already stored the
                // entry, the wait is skipped. Otherwise wait releases the lock, so a later
                // notifyAll cannot be missed. A timeout leaves the entry absent and the fallback
                // in place.
                if (!responseCache.containsKey(key))
                  lock.wait(30000L);
              }

              // Null after a 30 second timeout with no callback, in which case the fallback result
              // is kept.
              ResponseEntry resEntry = responseCache.get(key);
              if (resEntry != null)
                result = resEntry.getParams();
              else
                appContext.logFormat('D', "Response is null for key: %s", key);
            }
            else
            {
              appContext.logFormat('I', "(%s) Failed data request. Empty URL. Use data available (%s)", tag, dbg);
            }
          }
          else
          {
            appContext.logFormat('I', "(%s) Offline. No config file yet received or AppSdk offline. Use data available (%s)", tag, dbg);
          }
        }
      }
      else
      {
        appContext.logWithCode(9, 'E', "(%s) Data request aborted. No request manager and/or config objects", tag);
        result = extraParams;
      }
    }
    catch (InterruptedException ie)
    {
      // The result still holds the extra params here, so they are returned.
      appContext.logExceptionWithCode(ie, 9, 'E', "InterruptedException while waiting for response");
    }
    catch(Exception ex)
    {
      appContext.logExceptionWithCode(ex, 9, 'E', "(%s) Data request aborted. Use data available (%s)", tag, dbg);
      result = extraParams;
    }

    return result;
  }

  public void clear()
  {
    this.responseCache.clear();
  }

  /**
   * Builds "&sendTime=<t>" from the first field of the policy time result; without a policy the
   * time is 0, giving "&sendTime=0".
   */
  private String timeSuffix()
  {
    long ntpTime = 0;
    if(networkPolicy!=null)
      ntpTime = networkPolicy.getTime(-1L).first;
    return String.format("&sendTime=%s", Long.toString(ntpTime));
  }
}
