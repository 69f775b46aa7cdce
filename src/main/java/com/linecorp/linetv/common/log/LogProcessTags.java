/*
 * Named process tags, each pairing a numeric id with a marker string that callers read through
 * getTag. The id is kept on the constant but has no accessor, so code outside the enum can only
 * use the tag text.
 */
package com.linecorp.linetv.common.log;

public class LogProcessTags  {


    public enum LogProcessTag {


        LOG_CLASS_TAG       (1000,"@@LOG_CLASS_TAG"),
        LOG_METHODS_TAG     (1001,"@@LOG_METHODS_TAG"),


        IMA_PROCESS         (1002,"@@LOG_IMA_PROCESS"),


        SDK_PROCESS         (1003,"@@LOG_SDK_PROCESS"),

        QUALITY_LOG_PROCESS (1004,"@@LOG_QUALITY_LOG_PROCESS"),

        LOG_MOAT_TRACKING   (1005,"@@LOG_MOAT_TRACKING"),


        SPEED_CHECK_DFP     (1006,"@@LOG_SPEED_DFP_TAG"),
        SPEED_NETWORK_API   (1007,"@@LOG_SPEED_NETWORK_API"),

        DFP_IMPLESS_TRACKING (1008,"@@DFP_IMPLESS_TRACKING"),
        DFP_ERROR_TRACKING  (1009,"@@DFP_ERROR_TRACKING"),

        DFP_DROPOFF_TRACKING  (1009,"DFP_DROPOFF_TRACKING");




        ;


        private int id;
        private String tag;

        LogProcessTag(final int id, final String tag){
            this.id = id;
            this.tag = tag;

        }

        public String getTag(){
            return this.tag;
        }


    }






}
