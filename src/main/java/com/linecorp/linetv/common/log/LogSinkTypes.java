/*
 * Presets pairing a LogBackend name with a LogLevel name; LogConfig parses TYPE_RELEASE, so logs
 * go through NELO at the RELEASE level.
 */
package com.linecorp.linetv.common.log;

public class LogSinkTypes {


    public enum LogSink { TYPE_RELEASE("NELO","RELEASE"), TYPE_DEBUG("NELO","DEBUG"), TYPE_VERBOSE("NELO","VERBOSE"),TYPE_FILE("FILE","VERBOSE");
        public final String sinkName;
        public final String levelName;
        LogSink(String sinkName,String levelName){
            this.sinkName= sinkName;
            this.levelName= levelName;
        }
    }

}
