package com.linecorp.linetv.setting;

/**
 * What the settings screens keep while the app runs: the latest app version that the notice
 * server reported (null until it answers).
 */
public class SettingData {
    public static String latestVersion = null;
}
