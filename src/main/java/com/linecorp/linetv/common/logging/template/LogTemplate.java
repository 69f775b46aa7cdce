/*
 * Declares the logging contract shared by the templates: five levels, each taking a tag and a
 * message. Overloads add a location string, and for error and fatal, a Throwable.
 */
package com.linecorp.linetv.common.logging.template;

public interface LogTemplate {

    public void verbose(String tag, String msg);


    public void verbose(String tag, String location, String msg);


    public void debug(String tag, String msg);


    public void debug(String tag, String location, String msg);


    public void info(String tag, String msg);


    public void info(String tag, String location, String msg);


    public void warn(String tag, String msg);


    public void warn(String tag, String location, String msg);


    /**
     * Only error has a throwable-only overload; fatal always takes a message along with any
     * throwable.
     */
    public void error(String tag, Throwable t);


    public void error(String tag, String msg);


    public void error(String tag, String location, String msg);


    public void error(String tag, String msg, Throwable t);


    public void error(String tag, String location, String msg, Throwable t);


    public void fatal(String tag, String msg);


    public void fatal(String tag, String location, String msg);


    public void fatal(String tag, String msg, Throwable t);


    public void fatal(String tag, String location, String msg, Throwable t);

}
