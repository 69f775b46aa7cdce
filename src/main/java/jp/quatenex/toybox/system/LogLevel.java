/*
 * Log severities in ascending order; Logger2 compares their ordinals.
 */
package jp.quatenex.toybox.system;

public enum LogLevel
{
    VERBOSE, DEBUG, INFO, WARN, ERROR, FATAL;
}
