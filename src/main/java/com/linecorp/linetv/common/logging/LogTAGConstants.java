/*
 * Log tags that each pair a numeric code with a marker string. getCode and getValue expose the two
 * values, and valueOf(int) maps a code back to its constant.
 */
package com.linecorp.linetv.common.logging;

public class LogTAGConstants
{
    public enum LogTAG
    {
        LOG_CLASS_TAG(1000,"@@LOG_CLASS_TAG"),
        LOG_METHODS_TAG(1001,"@@LOG_METHODS_TAG"),
        IMA_PROCESS(1002,"@@LOG_IMA_PROCESS"),
        SDK_PROCESS(1003,"@@LOG_SDK_PROCESS"),
        QUALITY_LOG_PROCESS(1004,"@@LOG_QUALITY_LOG_PROCESS"),
        LOG_MOAT_TRACKING(1005,"@@LOG_MOAT_TRACKING"),
        SPEED_CHECK_DFP(1006,"@@LOG_SPEED_DFP_TAG"),
        SPEED_NETWORK_API(1007,"@@LOG_SPEED_NETWORK_API"),
        DFP_IMPLESS_TRACKING(1008,"@@DFP_IMPLESS_TRACKING"),
        DFP_ERROR_TRACKING(1009,"@@DFP_ERROR_TRACKING"),
        DFP_DROPOFF_TRACKING(1009,"DFP_DROPOFF_TRACKING");

        private int code;
        private String logTag;

        LogTAG(int code, String logTag)
        {
            this.code = code;
            this.logTag = logTag;
        }

        public String getValue() {
            return this.logTag;
        }

        public int getCode() {
            return this.code;
        }


        /**
         * Scans in declaration order and returns the first constant whose code matches. Any
         * unmatched code, such as 999, yields LOG_CLASS_TAG rather than null. values() returns a
         * fresh array copy on each call.
         */
        public static LogTAG valueOf(int code){
            for(int i=0;i<LogTAG.values().length;i++){
                if(LogTAG.values()[i].getCode() == code){
                    return LogTAG.values()[i];
                }
            }
            return LOG_CLASS_TAG;
        }
    }
}
