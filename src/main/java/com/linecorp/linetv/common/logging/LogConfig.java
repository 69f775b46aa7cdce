/*
 * Eagerly built singleton that holds the template and the minimum level AppLogManager reads. The
 * constructor resolves both from TYPE_RELEASE, giving the shared NeloLogTemplate of
 * LogTemplateType.NELO and the level RELEASE.
 */
package com.linecorp.linetv.common.logging;

import com.linecorp.linetv.common.logging.template.LogTemplate;

public class LogConfig
{
    /**
     * This is the instance owned by the enum constant, so it is shared rather than created for
     * this config.
     */
    private LogTemplate template;
    private LogTemplate fileTemplate;
    private LogLevel    level;

    //Applying Singleton Pattern
    private static final LogConfig instance = new LogConfig();

    static public LogConfig getInstance()
    {
        return instance;
    }

    private LogConfig()
    {
        this.template = LogTemplateType.of(AppLogPolicy.LogPolicy.TYPE_RELEASE.type).template;
        this.level = LogLevel.of(AppLogPolicy.LogPolicy.TYPE_RELEASE.level);
    }

    public LogTemplate getTemplate()
    {
        return template;
    }

    public LogTemplate getFileTemplate()
    {
        return fileTemplate;
    }

    public LogLevel getLevel()
    {
        return level;
    }
}
