package com.c.a.net;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This util is used to parse the Error Logs generated from an AppSDK session,
 * and then add the parsed logs in an Error Ping URL and upload it to Census.
 *
 */
class ErrorPingUploader extends TaskScheduler.ScheduledTask {

    private NetworkPolicy config = null;
    private AppProcessorData requester = null;
    private Census appContext = null;

    public ErrorPingUploader(final TaskScheduler taskRunner, long freq, Census objRef) {
        // Runs with no initial delay. A frequency below 2000 is raised to 2000.
        taskRunner.super("AppErrorLogUploader", 0L, freq > 2 * 1000 ? freq : 2 * 1000);

        appContext = objRef;
        if(appContext != null)
        {
            config =  appContext.getConfig();
            requester = appContext.getProcessorData();
        }
    }

    @Override
    public boolean isValid() {

        // Returns true whatever the outcome of the upload.
        uploadErrorPings();
        return true;
    }

    private boolean uploadErrorPings(){

        boolean success = false;
        AppLogger objLogger = null;

        try {

            objLogger = appContext.getAppLogger();

            //Check if objLogger is  present.
            if(objLogger == null){
                appContext.log('I', "There is no AppLogger object; hence Error Pings can't be generated.");
                return false;
            }

            //Check if ErrorLogs are present.
            JSONArray arrLogs = objLogger.getErrorLogs();
            if(arrLogs == null) {
                appContext.log('I', "No more error logs present to be sent as Error Pings to Census.");
                return false;
            }

            //Check  if config is  present.
            if(config == null){
                appContext.log('E', "There is no config object. Hence Error Ping can't be generated.");
                return false;
            }

            //Check if dictionary is present.
            Dictionary dict = config.getDictionary();
            if(dict == null){
                appContext.log('E', "There is no dictionary object. Hence Error Ping can't be generated.");
                return false;
            }

            String nol_errorPingMaxLength = dict.get("nol_errorPingMaxLength");

            //If value is not present, take default value.
            int length;
            if(nol_errorPingMaxLength == null || nol_errorPingMaxLength.isEmpty()){
                // A missing or empty setting falls back to 1800. A non-numeric value throws and
                // ends this run.
                length = Integer.parseInt("1800");
            }else{
                length = Integer.parseInt(nol_errorPingMaxLength);
            }

            //Now, loop through all the error logs present.
            appContext.log('I', "Generating Error Pings and storing in UPLOAD table.");
            StringBuilder builderMessages = new StringBuilder("");
            StringBuilder builderEventMessages = new StringBuilder("");
            JSONObject objLog = null;
            boolean notSent = true;
            boolean isSent = false;

            for (int i = 0; i < arrLogs.length(); ++i) {
                objLog = arrLogs.getJSONObject(i);

                if (objLog == null) {
                    continue;
                }

                // A missing key makes these getters throw, which aborts the whole run through the
                // catch below.
                int code = objLog.getInt("Code");
                int count = objLog.getInt("Count");
                long t1 = objLog.getLong("Timestamp");
                long t2 = objLog.getLong("Timestamp2");
                long t3 = objLog.getLong("Timestamp3");
                String desc = objLog.getString("Description");

                //Append all the logs in the format: code,count,t1,t2,t3,msg
                builderMessages.append("code=").append(code)
                        .append(",count=").append(count)
                        .append(",t1=").append(t1)
                        .append(",t2=").append(t2)
                        .append(",t3=").append(t3)
                        .append(",msg=").append(desc);

                //Find the length of the new String, EventMessage.
                long len = builderEventMessages.length();
                // The limit is checked against the current batch plus the new entry, without the
                // "|" separator. With the default 1800, a 1700-character batch and a 150-character
                // entry give 1850, so the batch is sent before this entry is added.
                len += builderMessages.length();

                if (len > length && builderEventMessages.length() > 0) {
                    //Send Error Ping
                    isSent = sendErrorPing(builderEventMessages.toString());

                    //Clear EventMessages
                    builderEventMessages.setLength(0);
                    // notSent is true while the batch is empty, so the next entry is appended
                    // without a leading "|".
                    notSent = true;
                }

                //Append Messages to EventMessages
                if (!notSent) {
                    builderEventMessages.append("|");
                }

                builderEventMessages.append(builderMessages.toString());
                builderMessages.setLength(0);
                notSent = false;
            }

            //Send last set of messages
            isSent = sendErrorPing(builderEventMessages.toString());

            //Clear Error Logs, if Error Logs are parsed and sent successfully, then and only then, clear error logs.
            if( isSent ){
                // Logs are cleared only when the final sendErrorPing returns true. Any exception
                // leaves them in place for the next run.
                objLogger.clearErrorLogs();
                success = true;
            }else{
                Log.e("ExampleAPPSDK", "Error Ping creation failed. Parsing and upload was not successful.");
            }

        } catch (Exception e) {
            appContext.log(e, 6, 'E', "Error Ping creation failed.");
        }

        return success;
    }

    private boolean sendErrorPing(String strMessage) throws Exception{

        long timestamp = UaidManager.getTimestamp();

        // Create The Error Ping URL
        Dictionary dict = config.getDictionary();
        if(dict == null){
            appContext.log('E', "There is no dictionary object. Hence Error Ping can't be parsed.");
            return false;
        }
        // The message must be stored before resolving, so the resolved URL can pick up this batch.
        dict.put("nol_errorMessage", strMessage);

        String strUrl = dict.get("nol_errorURL");
        strUrl = dict.resolve(strUrl);
        if(strUrl == null || strUrl.isEmpty()){
            return false;
        }

        appContext.log('I', "ErrorPing generated : (%s)", strUrl);

        requester.send(1, -1, 13, timestamp, strUrl, "GET", null);

        // True only reports that the URL resolved and send was called.
        return true;
    }
}
