/*
 * Each constant owns one LogTemplate instance, created when the enum initializes and shared by
 * every caller. of turns a name such as "NELO" from AppLogPolicy into its constant.
 */
package com.linecorp.linetv.common.logging;

import com.linecorp.linetv.common.logging.template.DefaultLogTemplate;
import com.linecorp.linetv.common.logging.template.EmptyLogTemplate;
import com.linecorp.linetv.common.logging.template.FileLogTemplate;
import com.linecorp.linetv.common.logging.template.LogTemplate;
import com.linecorp.linetv.common.logging.template.NeloLogTemplate;

public enum LogTemplateType
{
    DEFAULT(new DefaultLogTemplate()),
    NELO(new NeloLogTemplate()),
    FILE(new FileLogTemplate()),
    EMPTY(new EmptyLogTemplate());

    LogTemplate template;

    LogTemplateType(LogTemplate template)
    {
        this.template = template;
    }
    
    public static LogTemplateType of(String type)
    {
        try
        {
            // An unknown or null name throws inside valueOf. The exception is handed to
            // AppLogManager.e, which writes nothing, and DEFAULT is returned.
            return LogTemplateType.valueOf(type);
        }catch (Exception e)
        {
            AppLogManager.e(AppLogManager.ErrorType.ETC, e);
        }
        return DEFAULT;
    }
}
