/*
 * Holds logger settings around a PushConfig. The dialog resource getters fall back from a positive
 * explicit id to the PushConfig value, and then to a default. The remaining fields are read only
 * by toString in this class.
 */
package com.cyvevik.log;

import com.melvirex.common.config.PushConfig;

public class Nelo2Configuration
{
    /**
     * Zero means unset; the getters use these values only when they are above zero.
     */
    private int resDialogIcon = 0;
    private int resDialogTitle = 0;
    private int resDialogText = 0;

    /**
     * May be null; each getter checks it before reading from it.
     */
    private PushConfig neloConf;

    private String collectorUrl = null;
    private String projectName = null;
    private String projectVersion = null;

    private String logType = null;
    private String logSource = null;

    private CrashCallback mode = null;
    private NeloSendMode sendMode = null;

    private Boolean enableSendLogCatMain;
    private Boolean enableSendLogCatRadio;
    private Boolean enableSendLogCatEvents;

    private Boolean debug;
    private SendInitLogMode sendInitLog = null;

    private LogLevel logLevel = null;

    /**
     * conf may be null, and then the getters return their defaults: the alert icon, or 0.
     */
    public Nelo2Configuration(PushConfig conf)
    {
        neloConf = conf;
    }

    int getResDialogIcon()
    {
        // With resDialogIcon at 0 and a PushConfig present, the icon comes from iconResId(); with
        // neither, it is the platform alert icon.
        if (resDialogIcon > 0) return resDialogIcon;
        if (neloConf != null) return neloConf.iconResId();

        // return Default
        return android.R.drawable.ic_dialog_alert;
    }

    int getResDialogTitle()
    {
        if (resDialogText > 0) return resDialogText;
        if (neloConf != null) return neloConf.colorResId();
        return 0;
    }

    int getResDialogText()
    {
        if (resDialogTitle > 0) return resDialogTitle;
        if (neloConf != null) return neloConf.labelResId();
        return 0;
    }

    @Override
    public String toString() {
        return "Nelo2Configuration{" +
                "resDialogIcon=" + resDialogIcon +
                ", resDialogTitle=" + resDialogTitle +
                ", resDialogText=" + resDialogText +
                ", neloConf=" + neloConf +
                ", collectorUrl='" + collectorUrl + '\'' +
                ", projectName='" + projectName + '\'' +
                ", projectVersion='" + projectVersion + '\'' +
                ", logType='" + logType + '\'' +
                ", logSource='" + logSource + '\'' +
                ", mode=" + mode +
                ", sendMode=" + sendMode +
                ", enableSendLogCatMain=" + enableSendLogCatMain +
                ", enableSendLogCatRadio=" + enableSendLogCatRadio +
                ", enableSendLogCatEvents=" + enableSendLogCatEvents +
                ", debug=" + debug +
                ", sendInitLog=" + sendInitLog +
                ", logLevel=" + logLevel +
                '}';
    }
}
