/*
 * Supplies a fixed default video height of 270.
 */
package com.linecorp.linetv.lvplayer.policy;

public class DefaultResolution
{
    public static int getDefaultHeight()
    {
        return 270;
    }
}
