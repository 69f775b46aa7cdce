package com.linecorp.linetv.common.logging;

public class AppLogPolicy
{
    public enum LogPolicy
    {
        /**
         * 서버인 Nelo로 전송하는 정책
         * LogLevel Release만 전송
         */
        TYPE_RELEASE("NELO", "RELEASE"),

        /**
         * 서버인 Nelo로 전송하는 정책
         * Debug 이상만 전송
         */
        TYPE_DEBUG("NELO", "DEBUG"),

        /**
         * 서버인 Nelo로 전송하는 정책
         * VERBOSE 이상만 전송
         */
        TYPE_VERBOSE("NELO", "VERBOSE"),

        /**
         * 로컬로 전송하는 정책
         */
        TYPE_FILE("FILE", "VERBOSE");

        /**
         * type must match a LogTemplateType name and level a LogLevel name, since both go through
         * valueOf; a mismatch falls back to DEFAULT or RELEASE.
         */
        public final String type;
        public final String level;
        LogPolicy(String type, String level)
        {
            this.type = type;
            this.level = level;
        }
    }
}
