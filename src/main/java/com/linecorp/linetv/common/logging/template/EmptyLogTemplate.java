/*
 * Implements every LogTemplate method with an empty body, so each call returns at once with no
 * output or side effect, whatever its arguments, nulls included. Placing an instance where a
 * LogTemplate is expected discards all log calls, and callers need no null checks.
 */
package com.linecorp.linetv.common.logging.template;

/**
 * Holds no fields, so one instance can be shared by any number of callers and threads without
 * synchronization.
 */
public class EmptyLogTemplate implements LogTemplate {

    /**
     * {@inheritDoc}
     */
    @Override
    public void verbose(String tag, String msg) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void verbose(String tag, String location, String msg) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void debug(String tag, String msg) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void debug(String tag, String location, String msg) {
    }


    /**
     * Info messages are discarded too; the arguments are never read, so the only cost of a call is
     * whatever the caller spent building its strings.
     */
    @Override
    public void info(String tag, String msg) {
    }


    @Override
    public void info(String tag, String location, String msg) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void warn(String tag, String msg) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void warn(String tag, String location, String msg) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void error(String tag, Throwable t) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void error(String tag, String msg) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void error(String tag, String location, String msg) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void error(String tag, String msg, Throwable t) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void error(String tag, String location, String msg, Throwable t) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void fatal(String tag, String msg) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void fatal(String tag, String location, String msg) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void fatal(String tag, String msg, Throwable t) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void fatal(String tag, String location, String msg, Throwable t) {
    }


}
