/*
 * Static front door that keeps one NeloLogInstance per log name in a shared map and routes each
 * static call to the instance it names, or to the one under the default name. init goes through
 * initInstance, which creates or reuses the instance, starts one log queue and sender thread
 * shared by all names, tries to install the crash handler once, and pushes stored settings into
 * the instance before calling its init. Settings may be changed before init: each store method
 * updates a live instance if present and also records the value in a per-name map that
 * initInstance reads later. Calls for an absent instance log an error and return early or return a
 * fallback.
 */
package com.cyvevik.log;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.melvirex.common.config.PushConfig;
import com.cyvevik.log.crash.CrashInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NeloLog {

    /**
     * Eagerly created singleton. Its monitor guards the instances map and is also the lock taken
     * by the synchronized instance methods, so the two share one mutual exclusion.
     */
    private static final NeloLog instance = new NeloLog();

    /**
     * At most one crash handler is held per process, whatever number of log names are initialized.
     */
    private static CrashHandler crashHandler = null;
    private static Nelo2Configuration config = null;
    /**
     * Queue and sender thread are shared by every log name; the first initInstance creates them
     * and later calls reuse them.
     */
    private static LogSendThread senderThread;
    private static LogQueue logQueue;
    /**
     * Overwritten by each initInstance call, so the most recently initialized application wins.
     */
    private static Application application = null;

    static Context appContext = null;
    private static String defaultLogName = "NELO_Default";

    /** The install id of the last init, as NeloLogInstance records it. */
    static String longTimeLastPlayTime = "";

    /**
     * Maps a log name to its instance. It is only touched under the singleton's monitor via
     * getInstances and findInstance.
     */
    private static HashMap<String, NeloLogInstance> instances = null;

    public static HashMap<String, NeloLogInstance> getInstances() {
        // Same monitor as the synchronized instance methods, so calls made from inside them
        // re-enter without blocking.
        synchronized (getSingleton()) {
            if (instances == null) {
                instances = new HashMap<String, NeloLogInstance>();
            }
            return instances;
        }
    }

    protected static String logDirectory = "";

    /**
     * Held inside initInstance in addition to the method's own synchronization.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * Per-name settings recorded by the store methods whether or not the instance exists yet. A
     * missing key means the default from Defaults applies when initInstance reads it.
     */
    private HashMap<String, Boolean> neloEnabledFlags = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> debugFlags = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> stackTraceEnabled = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> memoryLogEnabled = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> nativeCrashEnabled = new HashMap<String, Boolean>();
    private HashMap<String, SendInitLogMode> sendInitLogModes = new HashMap<String, SendInitLogMode>();
    private HashMap<String, LogLevel> eventFilters = new HashMap<String, LogLevel>();
    private HashMap<String, NeloSendMode> sendModes = new HashMap<String, NeloSendMode>();

    /**
     * Null until setCrashCallback; loadCrashCallback then falls back to a default callback.
     */
    private CrashCallback crashCallback = null;
    private HashMap<String, Integer> maxFileSizes = new HashMap<String, Integer>();

    /**
     * Built once and cached. If it is first called before any init, the configuration is built
     * from a null annotation and kept, because initInstance never resets it.
     */
    protected static Nelo2Configuration getConfig() {
        if (config == null) {
            if (application == null) {
                Log.i("[NELO2] NeloLog", "[NeloLog] getConfig : empty nelo2Configuration");
            }
            config = loadConfig(application);
        }
        return config;
    }

    /**
     * Stricter than hasInstance: the instance must exist and report isReady.
     */
    public static boolean isInitialized(String logName) {
        NeloLogInstance instance = findInstance(logName);
        if (instance != null && instance.isReady()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the PushConfig annotation from the runtime class of the Application subclass. When the
     * app is null or the annotation is absent, the configuration is built from null.
     */
    protected static Nelo2Configuration loadConfig(Application application) {
        Nelo2Configuration ret = null;
        if (application != null) {
            PushConfig config = application.getClass().getAnnotation(PushConfig.class);
            ret = new Nelo2Configuration(config);
        } else {
            ret = new Nelo2Configuration(null);
        }
        return ret;
    }

    protected static LogQueue getLogQueue() {
        return logQueue;
    }

    /**
     * Returns the instance's project name, or "" when no instance is registered under that name.
     */
    protected static String getLogDirectory(String instanceName) {
        if (!hasInstance(instanceName)) {
            return "";
        }
        return getInstance(instanceName).getProjectName();
    }

    public static int getMaxFileSize() {
        return getMaxFileSize(defaultLogName);
    }

    public static void setMaxFileSize(int size) {
        setMaxFileSize(defaultLogName, size);
    }

    /**
     * Starts from 1024 * 1024 = 1,048,576, which is returned if the lookup throws. loadMaxFileSize
     * returns the same number when nothing is stored.
     */
    public static int getMaxFileSize(String logName) {
        int defaultSize = 1024 * 1024;

        int ret = defaultSize;

        try {
            ret = NeloLog.getSingleton().loadMaxFileSize(logName);
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[NELO2] getMaxFileSize > error occur : " + e.getMessage());
        }

        return ret;
    }

    public static void setMaxFileSize(String logName, int size) {
        try {
            NeloLog.getSingleton().storeMaxFileSize(logName, size);
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[NELO2] setMaxFileSize > error occur : " + e.getMessage());
        }
    }

    /**
     * Prefers the instance's files directory, then the device data directory. An exception on
     * either path falls back to the external directory, which may be null.
     */
    static String getStorageDirectory(String instanceName) {
        try {
            if (hasInstance(instanceName)) {
                return getInstance(instanceName).getFilesDirPath();
            }
            return Environment.getDataDirectory().getAbsolutePath();
        } catch (Exception e) {
            return getExternalStorageDirectory();
        }
    }

    /**
     * Returns null when there is no context, no PackageManager or no WRITE_EXTERNAL_STORAGE grant.
     * Otherwise it returns the app's external files directory plus File.separator and "nelo".
     */
    private static String getExternalStorageDirectory() {
        String storagePath = null;

        if (appContext == null) {
            return null;
        }
        PackageManager packageManager = appContext.getPackageManager();
        if (packageManager == null
                || packageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", appContext.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        storagePath = appContext.getExternalFilesDir(null).getPath()
                + File.separator + "nelo";
        return storagePath;
    }

    public static String getDefaultLogName() {
        return defaultLogName;
    }

    protected static NeloLog getSingleton() {
        return instance;
    }

    protected static NeloLogInstance getDefaultInstance() {
        return getInstance(defaultLogName);
    }

    /**
     * Never returns null: a missing instance or a failed lookup ends in a RuntimeException, which
     * callers are expected to avoid via hasInstance.
     */
    protected static NeloLogInstance getInstance(String logName) {
        try {
            NeloLogInstance ret = findInstance(logName);
            if (ret != null) return ret;
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[NELO2 > getInstance] Nelo need initialized ", e);
        }
        throw new RuntimeException("Nelo2Log: NeloLog is uninitialized or disabled!");
    }

    /**
     * Returns null when the name has no instance, without logging.
     */
    protected static NeloLogInstance findInstance(String logName) {
        synchronized (getSingleton()) {
            return getInstances().get(logName);
        }
    }

    /**
     * Registers under the default log name; the overload below takes an explicit name so several
     * independent loggers can coexist.
     */
    public static boolean init(Application app, String projectName,
            LogTransport transport, String projectVersion, String appDisplayName,
            String reportServer) {
        return getSingleton().initInstance(defaultLogName, app, projectName, transport,
                projectVersion, appDisplayName, reportServer);
    }

    public static boolean init(String logName, Application app,
            String projectName, LogTransport transport,
            String projectVersion, String appDisplayName, String reportServer) {
        return getSingleton().initInstance(logName, app, projectName, transport,
                projectVersion, appDisplayName, reportServer);
    }

    /**
     * Turns the exception from getInstance into false and logs it. The null branch cannot be
     * reached since getInstance throws instead, and a present but not yet ready instance still
     * counts as true.
     */
    private static boolean hasInstance(String logName) {
        try {
            NeloLogInstance ret = getInstance(logName);
            if (ret == null) {
                Log.e("[NELO2] NeloLog", "[Nelo2] Nelo need initialized. ");
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[Nelo2] Nelo need initialized. : " + e.getMessage());
        }
        return false;
    }

    private static boolean isDefaultReady() {
        return hasInstance(defaultLogName);
    }

    /**
     * Returns null both when the instance is absent and when reading its logger throws.
     */
    protected static Nelo2Logger getSettings(String logName) {
        try {
            if (!hasInstance(logName)) return null;
            return getInstance(logName).getLogger();
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[Nelo2] Nelo need initialized. : " + e.getMessage());
        }
        return null;
    }

    public static void setUserId(String logName, String userId) {
        if (!hasInstance(logName)) return;

        getInstance(logName).setUserId(userId);
    }

    public static String getSessionId(String logName) {
        if (!hasInstance(logName)) return "";

        return getInstance(logName).getLogType();
    }

    public static String getInstallId(String logName) {
        if (!hasInstance(logName)) return "";

        return getInstance(logName).getLogSource();
    }

    /**
     * Default-instance wrappers like this one do nothing when the default name was never
     * initialized.
     */
    public static void putCustomMessage(String key, String value) {
        if (!isDefaultReady()) return;

        getDefaultInstance().putCustomMessage(key, value);
    }

    public static void putCustomMessage(String logName, String key, String value) {
        if (!hasInstance(logName)) return;

        getInstance(logName).putCustomMessage(key, value);
    }

    public static void putCustomMessageOrDash(String key, String value, String reason) {
        if (!isDefaultReady()) return;

        getDefaultInstance().info(key, value, reason);
    }

    public static void sendLog(String logger, String message) {
        if (!isDefaultReady()) return;

        getDefaultInstance().info(logger, message);
    }

    public static void sendLogEntry(String key, String value, String reason) {
        if (!isDefaultReady()) return;

        getDefaultInstance().error(key, value, reason);
    }

    /**
     * Passes the throwable and texts to the default instance's fatal path; nothing is sent before
     * init.
     */
    public static void logException(final Throwable e, String logger, String message) {
        if (!isDefaultReady()) return;

        getDefaultInstance().fatal(e, logger, message);
    }

    /** As logException, with the location of the error. */
    public static void logException(final Throwable e, String logger, String message, String location) {
        if (!isDefaultReady()) return;

        getDefaultInstance().fatal(e, logger, message, location, false);
    }

    /**
     * Reports an already collected CrashInfo through the default instance.
     */
    protected static void logEvent(CrashInfo crashInfo, String reason, String key, String value, String logm) {
        if (!isDefaultReady()) return;

        getDefaultInstance().fatal(crashInfo, reason, key, value, logm);
    }

    public static void logEvent(String logName, String logger, String key, String message) {
        if (!hasInstance(logName)) return;

        getInstance(logName).info(logger, key, message);
    }

    protected static String getDefaultLogSource() {
        if (!isDefaultReady()) return "";

        return getDefaultInstance().getSessionId();
    }

    public static void setDebug(boolean debug) {
        setDebug(defaultLogName, debug);
    }

    public static boolean isDebug() {
        return isDebug(defaultLogName);
    }

    public static void setDebug(String logName, boolean debug) {
        try {
            NeloLog.getSingleton().setDebugFlag(logName, debug);
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[NELO2] setDebug > error occur : " + e.getMessage());
        }
    }

    /**
     * Order is live instance, then stored flag, then Defaults.defaultSendLogCatMain; the default
     * also stands if the singleton call throws.
     */
    public static boolean isDebug(String logName) {
        boolean ret = Defaults.defaultSendLogCatMain;
        try {
            ret = NeloLog.getSingleton().getDebugFlag(logName, ret);
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[NELO2] getDebug > error occur : " + e.getMessage());
        }
        return ret;
    }

    public static void setSendInitLog(SendInitLogMode mode) {
        setSendInitLog(NeloLog.defaultLogName, mode);
    }

    public static SendInitLogMode getSendInitLog() {
        return getSendInitLog(NeloLog.defaultLogName);
    }

    /**
     * Safe to call before init: the value is stored and applied when the instance is later
     * created.
     */
    public static void setSendInitLog(String logName, SendInitLogMode mode) {
        try {
            getSingleton().storeSendInitLog(logName, mode);
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[NELO2] setSendInitLog > error occur : " + e.getMessage());
        }
    }

    /**
     * Same lookup order as isDebug: instance, then stored map, then Defaults.defaultSendMode.
     */
    public static SendInitLogMode getSendInitLog(String logName) {
        SendInitLogMode ret = Defaults.defaultSendMode;
        try {
            ret = getSingleton().loadSendInitLog(logName, ret);
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[NELO2] getSendInitLog > error occur : " + e.getMessage());
        }
        return ret;
    }

    public static void setNeloEnabled(boolean enable) {
        setNeloEnabled(NeloLog.defaultLogName, enable);
    }

    public static boolean isNeloEnabled() {
        return isNeloEnabled(NeloLog.defaultLogName);
    }

    public static void setNeloEnabled(String logName, boolean enable) {
        try {
            NeloLog.getSingleton().storeNeloEnabled(logName, enable);
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[NELO2] setNeloEnable > error occur : " + e.getMessage());
        }
    }

    /**
     * Lookup order: instance, then stored flag, then Defaults.defaultDebug.
     */
    public static boolean isNeloEnabled(String logName) {
        boolean ret = Defaults.defaultDebug;
        try {
            ret = NeloLog.getSingleton().loadNeloEnabled(logName, ret);
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[NELO2] getNeloEnable > error occur : " + e.getMessage());
        }
        return ret;
    }

    public static void setNeloSendMode(NeloSendMode mode) {
        setNeloSendMode(NeloLog.defaultLogName, mode);
    }

    public static NeloSendMode getNeloSendMode() {
        return getNeloSendMode(NeloLog.defaultLogName);
    }

    public static void setNeloSendMode(String logName, NeloSendMode mode) {
        try {
            NeloLog.getSingleton().storeSendMode(logName, mode);
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[NELO2] setNeloSendMode > error occur : " + e.getMessage());
        }
    }

    /**
     * Lookup order: instance, then stored map, then Defaults.defaultFilter.
     */
    public static NeloSendMode getNeloSendMode(String logName) {
        NeloSendMode ret = Defaults.defaultFilter;
        try {
            ret = NeloLog.getSingleton().loadSendMode(logName, ret);
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[NELO2] getNeloSendMode > error occur : " + e.getMessage());
        }
        return ret;
    }

    public static void setCrashCallback(CrashCallback callback) {
        NeloLog.getSingleton().storeCrashCallback(callback);
    }

    public static CrashCallback getCrashCallback() {
        return NeloLog.getSingleton().loadCrashCallback();
    }

    /**
     * Returns false if a handler is already held or the thread-wide default handler is already a
     * CrashHandler. Otherwise it builds one with the debug flag of the given name.
     */
    public boolean startCrashHandler(final Application app, final CrashCallback callback,
            final String logName) {
        if (crashHandler != null) {
            Log.w("[NELO2] NeloLog", "[startCrashHandler] crashHandler already inited.");
            return false;
        }

        if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
            return false;
        }

        crashHandler = new CrashHandler(app, callback, logName, isDebug(logName));
        return true;
    }

    /**
     * Only removes the handler while it is still the default uncaught-exception handler. If
     * another handler replaced it, or uninstall fails, the field keeps its value and false is
     * returned.
     */
    private boolean stopCrashHandler() {
        if (crashHandler == null) {
            return false;
        }

        if (crashHandler != Thread.getDefaultUncaughtExceptionHandler()) {
            return false;
        }

        if (!crashHandler.uninstall())
            return false;
        crashHandler = null;
        return true;
    }

    /**
     * A missing or null entry gives the default, and so does an exception from the map, which is
     * logged. For example, with nothing stored under "A", getValueOrDefault(debugFlags, "A", x)
     * returns x.
     */
    private <T> T getValueOrDefault(Map<String, T> map, String logName, T defaultValue) {
        T ret = defaultValue;
        try {
            T value = map.get(logName);
            if (value != null)
                ret = value;
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[checkInitValue] error occur : " + e.getMessage()
                + " / default : " + defaultValue);
        }
        return ret;

    }

    /**
     * Returns false if any step throws, for example a null app at getApplicationContext. An
     * instance already put into the map stays there in that case.
     */
    private synchronized boolean initInstance(String logName, Application app, String projectName, LogTransport transport,
            String appVersion, String appDisplayName, String reportServer) {
        lock.lock();

        try {
            // A ready instance is reused. A missing or unready one is replaced, with its debug
            // flag read before the new instance is registered, because afterwards isDebug would
            // read the fresh instance rather than the old value.
            NeloLogInstance instance = getInstances().get(logName);
            if (instance != null && instance.isReady()) {
                Log.w("[NELO2] NeloLog", "[NeloLog] Already NeloLog inited");
            } else {
                getInstances().remove(logName);
                instance = new NeloLogInstance();
                boolean debugFlag = isDebug(logName);
                getInstances().put(logName, instance);
                setDebug(logName, debugFlag);
            }

            // Shared statics are overwritten on every init, even for an already ready instance.
            application = app;
            appContext = app.getApplicationContext();

            // Created only once; the debug setting comes from whichever log name initializes
            // first.
            if (logQueue == null) {
                logQueue = new LogQueue();
                logQueue.setDebug(isDebug(logName));
            }

            if (senderThread == null) {
                senderThread = new LogSendThread(logQueue);
                senderThread.setDebug(isDebug(logName));
                // The thread starts once per process and drains the shared queue for all names.
                senderThread.start();
            }

            // Has no effect if a crash handler is already held or installed.
            startCrashHandler(application, getCrashCallback(), logName);

            // Stored settings are applied before instance.init so that init runs with them. Names
            // with nothing stored get the Defaults values or 1,048,576 for the file size.
            instance.setDebug(getValueOrDefault(debugFlags, logName, Defaults.defaultSendLogCatMain));
            instance.setNelo2Enable(getValueOrDefault(neloEnabledFlags, logName, Defaults.defaultDebug));
            instance.setSendInitLog(getValueOrDefault(sendInitLogModes, logName, Defaults.defaultSendMode));
            instance.setNeloSendMode(getValueOrDefault(sendModes, logName, Defaults.defaultFilter));
            instance.setFileQueueMaxSize(getValueOrDefault(maxFileSizes, logName, 1024 * 1024));

            instance.setLogLevelFilter(getValueOrDefault(eventFilters, logName, Defaults.defaultLogLevel));

            instance.setEnableLogcatMain(getValueOrDefault(stackTraceEnabled, logName, Defaults.defaultSendLogCatRadio));
            instance.setEnableLogcatRadio(getValueOrDefault(memoryLogEnabled, logName, Defaults.defaultSendLogCatRadio));
            instance.setEnableLogcatEvents(getValueOrDefault(nativeCrashEnabled, logName, Defaults.defaultSendLogCatRadio));

            // Runs even for a reused ready instance, so repeated init calls re-initialize it with
            // the new arguments.
            instance.init(logName, app, projectName, transport, appVersion, appDisplayName, reportServer);

            instance.setLogType(getSessionId(logName));
            instance.setLogSource(getInstallId(logName));
        } catch (Exception e) {
            Log.e("[NELO2] NeloLog", "[Init] error occur : " + e.getMessage());
            return false;
        } finally {
            lock.unlock();
        }

        return true;
    }

    /**
     * Each store method follows the same pattern: update the live instance if there is one, and
     * always record the value so a later initInstance for that name reapplies it. For example,
     * setDebug("A", true) before init stores A -> true, and initInstance then calls setDebug(true)
     * on the new instance.
     */
    private synchronized void setDebugFlag(String logName, boolean isDebug) {
        NeloLogInstance instance = findInstance(logName);
        if (instance != null) {
            instance.setDebug(isDebug);
        }

        debugFlags.put(logName, isDebug);
    }

    /**
     * Each load method prefers the live instance's value over the stored one, and uses the
     * caller's default only when neither exists.
     */
    private synchronized boolean getDebugFlag(String logName, boolean defaultValue) {
        NeloLogInstance instance = findInstance(logName);

        if (instance != null) {
            return instance.isDebug();
        }

        if (debugFlags.get(logName) != null) {
            return debugFlags.get(logName);
        }

        return defaultValue;
    }

    private synchronized void storeSendInitLog(String logName, SendInitLogMode mode) {
        NeloLogInstance instance = findInstance(logName);

        if (instance != null) {
            instance.setSendInitLog(mode);
        }

        sendInitLogModes.put(logName, mode);
    }

    private synchronized SendInitLogMode loadSendInitLog(String logName, SendInitLogMode defaultValue) {
        NeloLogInstance instance = findInstance(logName);

        if (instance != null) {
            return instance.getSendInitLog();
        }

        if (sendInitLogModes.get(logName) != null) {
            return sendInitLogModes.get(logName);
        }

        return defaultValue;
    }

    private synchronized void storeNeloEnabled(String logName, boolean isNeloEnabled) {
        NeloLogInstance instance = findInstance(logName);

        if (instance != null) {
            instance.setNelo2Enable(isNeloEnabled);
        }

        neloEnabledFlags.put(logName, isNeloEnabled);
    }

    private synchronized boolean loadNeloEnabled(String logName, boolean defaultValue) {
        NeloLogInstance instance = findInstance(logName);

        if (instance != null) {
            return instance.isNelo2Enable();
        }

        if (neloEnabledFlags.get(logName) != null) {
            return neloEnabledFlags.get(logName);
        }

        return defaultValue;
    }

    private synchronized void storeSendMode(String logName, NeloSendMode mode) {
        NeloLogInstance instance = findInstance(logName);

        if (instance != null) {
            instance.setNeloSendMode(mode);
        }

        sendModes.put(logName, mode);
    }

    private synchronized NeloSendMode loadSendMode(String logName, NeloSendMode defaultValue) {
        NeloLogInstance instance = findInstance(logName);

        if (instance != null) {
            return instance.getNeloSendMode();
        }

        if (sendModes.get(logName) != null) {
            return sendModes.get(logName);
        }

        return defaultValue;
    }

    /**
     * Restarts the crash handler with the given callback on the default instance
     * @param callback crash callback
     */
    private void storeCrashCallback(CrashCallback callback) {
        stopCrashHandler();

        crashCallback = callback;

        startCrashHandler(application, callback, defaultLogName);
    }

    /**
     * @return crash callback, or the default one when none was set
     */
    private CrashCallback loadCrashCallback() {
        if (crashCallback != null)
            return crashCallback;

        return Defaults.defaultLogMode;
    }

    /**
     * Same instance, then map, then default order as the other loaders, with 1,048,576 as the
     * final fallback.
     */
    private synchronized int loadMaxFileSize(String logName) {
        NeloLogInstance instance = findInstance(logName);

        if (instance != null) {
            return instance.getFileQueueMaxSize();
        }

        if (maxFileSizes.get(logName) != null) {
            return maxFileSizes.get(logName);
        }

        return 1024 * 1024;
    }

    /**
     * Also applied to a live instance immediately, and recorded for a later initInstance.
     */
    private synchronized void storeMaxFileSize(String logName, int size) {
        NeloLogInstance instance = findInstance(logName);

        if (instance != null) {
            instance.setFileQueueMaxSize(size);
        }

        maxFileSizes.put(logName, size);
    }
}
