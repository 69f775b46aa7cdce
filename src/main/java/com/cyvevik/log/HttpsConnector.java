/*
 * Sends each log event as one JSON POST over HTTPS to a fixed URL, and can close itself after a
 * delay. send opens a new HttpsURLConnection, writes the event's JSON, reads the response code and
 * disconnects, so every request gets its own connection. A response other than 200, or any failure
 * along the way, ends in a LogException. scheduleClose arms a one-shot TimerTask on a daemon
 * Timer; when it fires it sets the closed flag and calls disconnect, which also cancels the timer,
 * and after that scheduleClose does nothing.
 */
package com.cyvevik.log;

import android.util.Base64;
import android.util.Log;

import com.cyvevik.log.exception.LogException;
import com.cyvevik.log.util.IoUtils;
import com.cyvevik.log.util.Logger2;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class HttpsConnector implements Connector
{
    private boolean debug = false;

    private final String host;
    /**
     * Set to true only by the close task and never reset; once it is set, scheduleClose just logs
     * and returns.
     */
    AtomicBoolean closed = new AtomicBoolean(false);
    private Timer timer = null;
    private TimerTask closeTask = null;
    /**
     * Delay before the scheduled close, 10000 ms; no code here changes it.
     */
    private int timeoutMs = DEFAULT_TIMEOUT_MS;

    private static final int DEFAULT_TIMEOUT_MS = 10000;
    /**
     * Replaced on each send; it stays non-null from the first send on, and that is all isConnected
     * checks.
     */
    HttpsURLConnection connection = null;

    public HttpsConnector(String host) throws Exception
    {
        this.host = host;

        Logger2.log(debug, "[NELO2] HttpsConnector", "[HttpsConnector] host : " + host);

        // A daemon Timer thread, so a pending close does not keep the JVM alive.
        timer = new Timer(true);
        closed.set(false);
    }


    /**
     * Configures a POST with JSON headers and 5-second connect and read timeouts. A malformed URL
     * or an I/O failure is only logged, and the connection field keeps its previous value.
     */
    private void openConnection() 
    
    {
        try
        {
            URL url = new URL(host);

            connection = (HttpsURLConnection) url.openConnection();

            connection.setRequestMethod("POST");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            // A chunk length of 0 selects the default chunk size, so the body is streamed instead
            // of being buffered to compute a length.
            connection.setChunkedStreamingMode(0);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-type", "application/json");
        } 
        catch (MalformedURLException e)
        {
            Log.e("[NELO2] HttpsConnector", "[initHttpsClientFactory] MalformedURLException occur : " + e.getMessage());
        }
        catch (IOException e)
        {
            Log.e("[NELO2] HttpsConnector", "[initHttpsClientFactory] IOException occur : " + e.getMessage());
        }
    }

    /**
     * Writes the payload as UTF-8 and returns the HTTP status. responseCode starts at 500, so an
     * IOException anywhere, such as a refused connection, is reported as 500 and send treats it as
     * a failure.
     */
    private int sendPayload(String payLoad)
    {
        int responseCode = 500;
        OutputStream outputStream = null;
        OutputStreamWriter oStreamWriter = null;
        BufferedWriter bufferedWriter = null;

        try
        {

            outputStream = connection.getOutputStream();
            oStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
            bufferedWriter = new BufferedWriter(oStreamWriter);
            bufferedWriter.write(payLoad);
            bufferedWriter.flush();
            connection.connect();

            responseCode = connection.getResponseCode();

        } catch (IOException e)
        {
            Log.e("[NELO2] HttpsConnector", Thread.currentThread().getName() + "[sendMessageByHttps] IOException occur : " + e.getMessage());
            e.printStackTrace();
        } finally
        {
            IoUtils.closeQuietly(bufferedWriter);
            IoUtils.closeQuietly(oStreamWriter);
            IoUtils.closeQuietly(outputStream);
            connection.disconnect();
        }
        return responseCode;
    }

    /**
     * Builds the JSON body from seven standard fields, then every custom field, then DmpData.
     * Custom fields are put after the standard ones, so a custom key "host" replaces the event's
     * host. Body bytes, when present, are Base64-encoded without line breaks. Any exception yields
     * an empty object, "{}", and that is what gets posted.
     */
    private String toJson(NeloEvent event)
    {
        Map<Object,Object> jsonHashMap = new HashMap<>();
        JSONObject jsonObject;

        try
        {
            jsonHashMap.put("projectName", event.getProjectName());
            jsonHashMap.put("projectVersion", event.getProjectVersion());

            // sendTime is sent as a decimal string, not as a JSON number.
            jsonHashMap.put("sendTime", String.valueOf(event.getSendTime()));
            jsonHashMap.put("body", event.getBody());
            jsonHashMap.put("host", event.getHost());

            jsonHashMap.put("logSource", event.getLogSource());
            jsonHashMap.put("logType", event.getLogType());

            Map<String, String> customField = event.getCustomFields();

            for (Object o : customField.entrySet())
            {
                Map.Entry entry = (Map.Entry) o;
                jsonHashMap.put(entry.getKey(), entry.getValue());
            }

            jsonObject = new JSONObject(jsonHashMap);

            if (event.getBodyBytes() != null)
            {
                jsonObject.put("DmpData", Base64.encodeToString(event.getBodyBytes(), Base64.NO_WRAP));
            }


        } catch (Exception e)
        {
            Log.e("[NELO2] HttpsConnector", "[thriftEventToJSONString] error occur : " + e.getMessage());
            jsonHashMap.clear();
            jsonObject = new JSONObject(jsonHashMap);
        }

        String jsonStr = jsonObject.toString();

        return jsonStr;
    }

    /**
     * ignoreError only suppresses the error log for a non-200 status; the exception is thrown
     * either way.
     */
    @Override
    public void send(NeloEvent event, boolean ignoreError) throws LogException
    {
        try
        {
            Logger2.log(debug, "[NELO2] HttpsConnector", "[ThriftConnector] sendMessage start");

            openConnection();

            int responseCode = sendPayload(toJson(event));

            if (responseCode != 200)
            {
                if (!ignoreError)
                {
                    Log.e("[NELO2] HttpsConnector", "[HttpsConnector] sendMessage (" + System.currentTimeMillis() + ") send failed..  Error occur : " + String.valueOf(responseCode));
                }

                throw new LogException("[HttpsConnector] sendMessage Send failed..   throw Nelo2Exception : Error occur : " + String.valueOf(responseCode));
            }


            Logger2.log(debug, "[NELO2] HttpsConnector", "[HttpsConnector] sendMessage (" + System.currentTimeMillis() + ") send succeed..");
        }
        catch (LogException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            Log.e("[NELO2] HttpsConnector", "[HttpsConnector] sendMessage (" + System.currentTimeMillis() + ") send failed..   Exception : " + e.toString() + " / message : " + e.getMessage());
            throw new LogException("[HttpsConnector] sendMessage Send failed..   Exception : " + e.toString());
        }
    }


    public boolean hasConnection()
    {
        if (connection != null)
        {
            return true;
        }
        return false;
    }


    /**
     * Disconnects the last connection and cancels the timer; with the timer null, later
     * scheduleClose calls only log. The closed flag is left unchanged.
     */
    @Override
    public synchronized void disconnect()
    {
        if (connection != null)
        {
            connection.disconnect();
        }

        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Returns true once any send has created a connection object; disconnect does not clear that
     * field.
     */
    @Override
    public synchronized boolean isConnected()
    {
        return hasConnection();
    }

    /**
     * Each call cancels the pending task and schedules a new one timeoutMs later, so the close
     * happens 10 s after the last call. Example: calls at 0 s and at 4 s give a close at 14 s.
     */
    @Override
    public synchronized void scheduleClose()
    {
        try
        {
            if (closed.get() || timer == null)
            {
                Logger2.log(debug, "[NELO2] HttpsConnector", "[HttpsConnector] close (" + System.currentTimeMillis() + ") called close  : already Closed");

            }
            else
            {
                Logger2.log(debug, "[NELO2] HttpsConnector", "[HttpsConnector] close (" + System.currentTimeMillis() + ") called close");

                if (closeTask != null)
                {
                    closeTask.cancel();
                    closeTask = null;
                }

                closeTask = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // compareAndSet lets only the first run of a close task disconnect.
                            if (closed.compareAndSet(false, true))
                            {
                                Logger2.log(debug, "[NELO2] HttpsConnector", "[HttpsConnector] TimerTask run : dispose()");
                                disconnect();
                            }
                        } catch (Exception e)
                        {
                            Log.e("[NELO2] HttpsConnector", "[HttpsConnector] Close http error occur : " + e.getMessage());
                        }
                    }
                };

                timer.schedule(closeTask, timeoutMs);
            }
        } catch (Exception e)
        {
            // If arming the task throws, the connector is disconnected at once instead.
            Log.e("[NELO2] HttpsConnector", "[HttpsConnector] close occur error : " + e.toString() + " / " + e.getMessage());
            Log.e("[NELO2] HttpsConnector", "[HttpsConnector] force close transport");
            disconnect();
        }
    }


}
