/*
 * Wraps an application Context to expose its cache directory and package name.
 */
package jp.quatenex.toybox.system;

import android.app.Application;
import android.content.Context;

import java.io.File;

public class AppEnvironment
{

    protected final Context cacheDir;


    /**
     * Leaves the context null, so both getters throw NullPointerException on such an instance.
     */
    public AppEnvironment()
    {
        cacheDir = null;
    }


    public AppEnvironment(Context appContext)
    {
        super();
        this.cacheDir = (appContext instanceof Application) ?
                appContext :
                appContext.getApplicationContext();
    }

    public File getCacheDir()
    {
        return cacheDir.getCacheDir();
    }

    public String getPackageName()
    {
        return cacheDir.getPackageName();
    }
}
