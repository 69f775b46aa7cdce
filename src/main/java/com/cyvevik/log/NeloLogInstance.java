/*
 * Holds one named logging instance: its settings, its Nelo2Logger and its FileHandler queue, and
 * turns level calls into NeloEvent objects on the shared NeloLog queue. initInternal must run
 * first. It sets isInitialized, uses marker files in the app files directory to tell a first run
 * from an update, builds and configures the logger and file queue, and may send one session-start
 * event. Sending, flushing and logger-field calls go through a private *Internal method that
 * checks initialization and logs failures instead of throwing them. Settings kept in nullable
 * fields fall back to Defaults until they are set. flushInternal drains the shared queue and then
 * the file queue, routing each event back to its logger by the event's log name.
 */
package com.cyvevik.log;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cyvevik.log.crash.CrashInfo;
import com.cyvevik.log.exception.LogException;
import com.cyvevik.log.util.DeviceInfo;
import com.cyvevik.log.util.FileNameUtils;
import com.cyvevik.log.util.HashUtils;
import com.cyvevik.log.util.IoUtils;
import com.cyvevik.log.util.Logger2;
import com.cyvevik.log.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.UUID;
import java.util.regex.Pattern;

public class NeloLogInstance {

	/**
	 * Custom message keys must match this in full: a letter first, then letters, digits,
	 * underscores or hyphens. For example "user_id2" passes, while "2user" and "a.b" fail.
	 */
	public final String keyPatternString = "[a-zA-Z]+[a-zA-Z0-9_-]*";
	public final Pattern keyPattern = Pattern.compile(keyPatternString);

	private final String logTag = "[NELO2] NeloLog";

	private String projectName = null;
	private String projectVersion = null;
	/**
	 * Cached once getSessionId creates it; setSessionId stores it upper-cased, or "-" when the
	 * given id cannot be upper-cased (for example null).
	 */
	private String sessionID = null;
	private Application application = null;
	private Context context = null;
	private String instanceName = "NELO_Default";

	private Nelo2Logger logger = null;
	private FileHandler fileQueue = null;

	/**
	 * Set after the init session event is queued, so a later init on this instance does not send
	 * it again.
	 */
	private boolean sendSessionLog = false;

	/**
	 * Set at the start of initInternal and tested by every *Internal path through
	 * checkInitialized.
	 */
	private boolean isInitialized = false;
	/**
	 * Nullable settings: null means not set yet, so each getter falls back to a Defaults value,
	 * and values set before init are applied when the logger is built.
	 */
	private Boolean nelo2Enable = null;
	private Boolean debug = null;

	private Boolean enableLogcatMain = null;
	private Boolean enableLogcatRadio = null;
	private Boolean enableLogcatEvents = null;

	private SendInitLogMode sendInitLogMode = null;


	private LogLevel logLevelFilter = null;
	private NeloSendMode neloSendMode = null;
	private CrashCallback crashReportMode = null;
	/**
	 * Kept here until the FileHandler exists, then passed on by init and setFileQueueMaxSize; the
	 * default 1048576 is 1024 × 1024.
	 */
	private int fileQueueMaxSize = 1048576;

	private Boolean sessionFlag = null;

	protected String getProjectName() {
		return this.projectName;
	}

	protected void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public boolean isReady() {
		return isInitialized();
	}

	protected void setSendSessionLog(boolean enable) {
		this.sendSessionLog = enable;
	}

	protected boolean isSendSessionLog() {
		return this.sendSessionLog;
	}

	protected void setProjectVersion(String projectVersion) {
		this.projectVersion = projectVersion;
	}

	protected int getFileQueueMaxSize() {
		return getFileQueueMaxSizeInternal();
	}

	protected void setFileQueueMaxSize(int size) {
		setFileQueueMaxSizeInternal(size);
	}

	protected String getFilesDirPath() {
		return getFilesDirPathInternal();
	}

	protected boolean init(String instanceName, Application application, String projectKey, LogTransport transport,
			String projectName, String projectVersion, String logSource) {
		return initInternal(instanceName, application, projectKey, transport, projectName, projectVersion, logSource);
	}

	protected void flush() {
		flushInternal();
	}

	protected void setUserId(String userID) {
		setUserIdInternal(userID);
	}

	protected void setLogType(String logType) {
		setLogTypeInternal(logType);
	}

	protected String getLogType() {
		return getLogTypeInternal();
	}

	protected void setLogSource(String logSource) {
		setLogSourceInternal(logSource);
	}

	protected String getLogSource() {
		return getLogSourceInternal();
	}

	protected void putCustomMessage(String key, String value) {
		putCustomMessageInternal(key, value);
	}

	protected void removeCustomMessage(String viewName) {
		removeCustomMessageInternal(viewName);
	}

	/**
	 * Every non-crash level method ends here, with no Throwable attached.
	 */
	private void logWithLevel(LogLevel level, String extra, String logBody, String flag) {
		sendInternal(level, extra, logBody, flag, null);
	}

	/**
	 * The flag argument is passed as the log body and the flag slot is null, so debug("",
	 * sessionMessage) in initInternal makes sessionMessage the body.
	 */
	protected void debug(String message, String flag) {
		logWithLevel(LogLevel.DEBUG, message, flag, null);
	}

	protected void info(String message, String logBody, String flag) {
		logWithLevel(LogLevel.INFO, message, logBody, flag);
	}

	protected void info(String message, String logBody) {
		logWithLevel(LogLevel.INFO, message, logBody, null);
	}

	protected void error(String message, String logBody, String flag) {
		logWithLevel(LogLevel.ERROR, message, logBody, flag);
	}

	/**
	 * Package-private variant carrying cParam and an isNDK flag; a true isNDK makes
	 * sendCrashInternal send at once instead of queueing.
	 */
	void fatal(Throwable exception, String extra, String logBody, String cParam, Boolean isNDK) {
		sendCrashInternal(LogLevel.FATAL, extra, logBody, cParam, null, exception, isNDK);
	}

	protected void fatal(Throwable exception, String extra, String logBody) {
		sendCrashInternal(LogLevel.FATAL, extra, logBody, null, null, exception, false);
	}

	/**
	 * Report-based crashes skip the level filter in sendCrashWithReport.
	 */
	protected void fatal(CrashInfo crashInfo, String extra, String logBody, String cParam, String sParam) {
		sendCrashWithReport(LogLevel.FATAL, extra, logBody, cParam, sParam, crashInfo);
	}

	/**
	 * Lazily builds the id from a random UUID through HashUtils.toStringOrDefault, upper-cases it
	 * and caches it, so repeated calls return the same value until setSessionId replaces it.
	 */
	protected String getSessionId() {
		if (this.sessionID == null) {
			this.sessionID = HashUtils.toStringOrDefault(UUID.randomUUID(), "-");
			this.sessionID = this.sessionID.toUpperCase();
		}
		return this.sessionID;
	}

	protected void setSessionId(String sessionID) {
		try {
			this.sessionID = sessionID.toUpperCase();

			// Before init there is no logger, so only the field is stored; the logger later
			// receives it through its constructor.
			if (getLogger() != null) {
				getLogger().getCommonFields().sessionId = this.sessionID;
			}

		} catch (Exception e) {
			Log.e(this.logTag, "setSessionID occur error");
			this.sessionID = "-";
		}

	}

	/**
	 * Only a live logger receives the upper-cased id, so with no logger nothing is kept; a null id
	 * is caught and only logged.
	 */
	protected void setInstallId(String neloInstallID) {
		try {
			String installId = neloInstallID.toUpperCase();
			if (getLogger() != null) {
				getLogger().getCommonFields().neloInstallId = installId;
			}

		} catch (Exception e) {
			Log.e(this.logTag, "neloInstallID occur error");
		}
	}

	public void setEnableLogcatMain(boolean enable) {
		applyEnableLogcatMain(enable);
	}

	public void setEnableLogcatRadio(boolean enable) {
		applyEnableLogcatRadio(enable);
	}

	public void setEnableLogcatEvents(boolean enable) {
		applyEnableLogcatEvents(enable);
	}

	public void setDebug(boolean debug) {
		applyDebug(debug);
	}

	public void setSendInitLog(SendInitLogMode sendInitLog) {
		setSendInitLogModeInternal(sendInitLog);
	}

	public SendInitLogMode getSendInitLog() {
		return getSendInitLogModeOrDefault();
	}

	public void setNelo2Enable(boolean enable) {
		applyNelo2Enable(enable);
	}

	public boolean isNelo2Enable() {
		return isNelo2EnabledOrDefault();
	}

	public void setNeloSendMode(NeloSendMode mode) {
		setNeloSendModeInternal(mode);
	}

	public NeloSendMode getNeloSendMode() {
		return getNeloSendModeOrDefault();
	}

	public void setLogLevelFilter(LogLevel Level) {
		setLogLevelFilterInternal(Level);
	}

	public LogLevel getLogLevelFilter() {
		return getLogLevelFilterOrDefault();
	}

	public boolean isInitialized() {
		return this.isInitialized;
	}

	protected Nelo2Logger getLogger() {
		return this.logger;
	}

	public FileHandler getFileQueue() {
		return this.fileQueue;
	}

	public String getInstanceName() {
		return this.instanceName;
	}

	/**
	 * Synchronized so flushes on this instance run one at a time; any exception, including the
	 * uninitialized check, ends the flush and is only logged.
	 */
	private synchronized void flushInternal() {
		try {
			checkInitialized();
			while (true) {
				NeloEvent event;
				// size and take under the queue's lock: the send thread takes from the same queue,
				// and a take on the emptied queue would block the flush for good
				synchronized (NeloLog.getLogQueue()) {
					if (NeloLog.getLogQueue().size() <= 0) {
						break;
					}
					event = NeloLog.getLogQueue().take();
				}
				// Events are routed by log name to the logger registered under it, and events
				// whose name has no logger are dropped.
				Nelo2Logger logger = NeloLog.getSettings(event.getLogName());
				if (logger != null) {
					// Forces NeloSendMode.ALL for this one send, then restores the logger's
					// previous mode.
					NeloSendMode prev = logger.getNeloSendMode();
					logger.setNeloSendMode(NeloSendMode.ALL);
					logger.send(event);
					logger.setNeloSendMode(prev);
				}
			}

			// Once the in-memory queue is empty, events saved by the FileHandler are replayed the
			// same way.
			for (NeloEvent event : this.fileQueue.readExistingLog()) {
				Nelo2Logger logger = NeloLog.getSettings(event.getLogName());
				if (logger != null) {
					NeloSendMode prev = logger.getNeloSendMode();
					logger.setNeloSendMode(NeloSendMode.ALL);
					logger.send(event);
					logger.setNeloSendMode(prev);
				}
			}

		} catch (Exception e) {
			Log.e(this.logTag, "[" + "flushInternal" + "] : " + e.getMessage());
		}
	}

	// init
	private boolean initInternal(String instanceName, Application application, String projectKey,
			LogTransport transport, String projectName, String projectVersion, String logSource) {
		// isInitialized is set before getFilesDirPath runs below, because that method calls
		// checkInitialized and would otherwise fall back to the data directory.
		try {
			this.application = application;
			this.context = application.getApplicationContext();
			this.instanceName = instanceName;
			this.isInitialized = true;

			setProjectName(projectName);
			setProjectVersion(projectVersion);

			// Two marker files live in the files directory: one holds the install id, the other
			// holds the last seen version per project name, e.g. nelo2_app_version_Game.id for
			// projectName "Game".
			File nelo2Install = new File(getFilesDirPath() + File.separator + "nelo2_install.id");
			File nelo2AppVersion = new File(getFilesDirPath() + File.separator + "nelo2_app_version_"
					+ projectName + ".id");

			String NeloInstallID;
			String sessionEvent = "AppInstalled";
			String sessionMessage = "SessionCreated";

			// An existing install file means this is not a first run, and the event becomes
			// AppUpdated only if the saved version differs and the new one is written.
			if (nelo2Install.exists()) {
				NeloInstallID = readFile(nelo2Install, "");
				sessionEvent = "SessionCreated";
				sessionMessage = "SessionCreated";

				// A missing or unreadable version file yields "NoSavedVersion", which leads to a
				// rewrite unless projectVersion equals it.
				String NeloAppVersion = readFile(nelo2AppVersion, "NoSavedVersion");

				// projectVersion must be non-null here. Example: saved "1.0" and current "1.1"
				// give event AppUpdated and message "SessionCreated > App Updated : 1.0 -> 1.1",
				// while "1.1B" and "1.1b" count as equal.
				if (!projectVersion.equalsIgnoreCase(NeloAppVersion)) {
					sessionEvent = "SessionCreated";
					try {
						writeFile(projectVersion, nelo2AppVersion);
						sessionEvent = "AppUpdated";
						sessionMessage = "SessionCreated" + " > " + "App Updated"
								+ " : " + NeloAppVersion + " -> " + projectVersion;
					} catch (Exception e) {
						// The version file keeps the old value, so the next run detects the update
						// again.
						sessionEvent = "SessionCreated";
					}
				}

			} else {
				// No install file means a first run: a new install id is generated and saved, and
				// if that fails the id is cleared and the event falls back to SessionCreated.
				sessionEvent = "AppInstalled";
				sessionMessage = "SessionCreated" + " > " + "App Installed";

				try {
					NeloInstallID = HashUtils.toStringOrDefault(UUID.randomUUID(), "");
					if (HashUtils.isNotEmpty(NeloInstallID)) {
						writeFile(NeloInstallID, nelo2Install);
					}
				} catch (Exception e) {
					NeloInstallID = "";
					// Clears the shared NeloLog.longTimeLastPlayTime, which is otherwise set to
					// the install id below.
					NeloLog.longTimeLastPlayTime = "";
					sessionEvent = "SessionCreated";
					sessionMessage = "SessionCreated";
				}

				try {
					// The version file is written on a first run too, so the next run has
					// something to compare against.
					if (HashUtils.isNotEmpty(projectVersion)) {
						writeFile(projectVersion, nelo2AppVersion);
					}
				} catch (Exception e) {
					// a failed version write keeps the install event
				}
			}

			// A logger left from an earlier init is updated here; the new logger below gets the id
			// through its constructor either way.
			if (HashUtils.isNotEmpty(NeloInstallID)) {
				setInstallId(NeloInstallID);
				NeloLog.longTimeLastPlayTime = NeloInstallID;
			}

			// Each init makes a fresh session id, and getSessionId then hands that stored,
			// upper-cased value to the logger.
			setSessionId(HashUtils.toStringOrDefault(UUID.randomUUID(), "-"));

			this.logger = new Nelo2Logger(this.context, projectName, projectVersion, projectKey, transport, logSource,
					HashUtils.defaultIfEmpty(NeloInstallID, ""), HashUtils.defaultIfEmpty(getSessionId(), "-"),
					getDebugOrDefault());

			// Settings stored before init are copied onto the new logger, and unset ones come from
			// Defaults through the getters.
			logger.setInstanceName(getInstanceName());
			logger.setEnableLogcatMain(getEnableLogcatMain().booleanValue());
			logger.setEnableLogcatRadio(getEnableLogcatRadio().booleanValue());
			logger.setEnableLogcatEvents(getEnableLogcatEvents().booleanValue());

			logger.setLogType(DeviceInfo.getDeviceLogType());
			logger.setLocale(DeviceInfo.getDeviceLocale());

			// The telephony service may be absent, in which case carrier and country code stay
			// unset.
			TelephonyManager telManager = (TelephonyManager) this.context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telManager != null) {
				logger.setCarrier(HashUtils.defaultIfEmpty(telManager.getNetworkOperatorName(), "Unknown"));
				logger.setCountryCode(DeviceInfo.getCountryCode(telManager));
			}

			logger.setNeloSendMode(getNeloSendMode());
			// The file queue is keyed by instance name and receives the size limit stored before
			// init.
			this.fileQueue = new FileHandler(this.instanceName, getDebugOrDefault());
			this.fileQueue.setMaxFileSize(this.fileQueueMaxSize);

			// Stored logs are always checked in SESSION_BASE mode, and otherwise only when
			// NetworkUtils.isSendable accepts the current mode.
			if (getNeloSendMode() == NeloSendMode.SESSION_BASE) {
				this.fileQueue.checkExistingLog();
			} else if (NetworkUtils.isSendable(this.context,
					getNeloSendMode())) {
				this.fileQueue.checkExistingLog();
			}

			/* session */

			SendInitLogMode sendMode = getSendInitLog();

			// The session event is sent at most once per instance, and not at all when the mode is
			// NONE.
			if (isSendSessionLog() || sendMode == SendInitLogMode.NONE) {
				// don't send Log.
			} else {
				String neloLogType = getLogType();
				LogLevel logLevel = getLogLevelFilter();

				// Filter and log type are swapped so the DEBUG-level event passes the filter and
				// is tagged NeloInit; both are restored afterwards.
				setLogLevelFilter(LogLevel.DEBUG);
				setLogType("NeloInit");
				// Custom fields must exist when sendInternal creates the event, so they are added
				// before debug and removed after it.
				putCustomMessage("NeloEvent", sessionEvent);

				if (sendMode == SendInitLogMode.SEND_SESSION_WITH_SAVE) {
					putCustomMessage("SessionSaved", "true");
				}

				debug("", sessionMessage);
				setLogType(neloLogType);
				setLogLevelFilter(logLevel);

				removeCustomMessage("NeloEvent");
				if (sendMode == SendInitLogMode.SEND_SESSION_WITH_SAVE) {
					removeCustomMessage("SessionSaved");
				}

				setSendSessionLog(true);

			}

			Logger2.debug(debug, this.logTag, "[" + "neloLogInstance"
					+ "] init : " + describe());

			Logger2.debug(debug, this.logTag, "[" + "neloLogInstance"
					+ "] transport : " + getLogger().getTransport());
			return true;

		} catch (LogException e) {
			Log.e(this.logTag, "[" + "Init" + "] error occur : "
					+ e.getMessage());
			return false;
		}

	}

	/**
	 * Overwrites the file, since FileWriter does not append, with the FileNameUtils.encode form of
	 * content; failures are rethrown so callers can choose a fallback event.
	 */
	private void writeFile(String content, File file) throws Exception {
		FileWriter fileWriter = null;
		BufferedWriter bufferedWriter = null;
		try {
			file.createNewFile();

			fileWriter = new FileWriter(file.getAbsoluteFile());
			bufferedWriter = new BufferedWriter(fileWriter);

			bufferedWriter.write(FileNameUtils.encode(content) );

		} catch (Exception e) {
			throw e;
		} finally {
			// The BufferedWriter is closed first so its buffer flushes into the FileWriter before
			// that one closes.
			IoUtils.closeQuietly(bufferedWriter);
			IoUtils.closeQuietly(fileWriter);
		}
	}

	/**
	 * Decodes only the first line with FileNameUtils.decode; a missing or unreadable file falls
	 * into the catch.
	 */
	private String readFile(File file, String result) {
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;

		try {
			fileReader = new FileReader(file);
			bufferedReader = new BufferedReader(fileReader);
			String line = bufferedReader.readLine();

			result = FileNameUtils.decode(line );
		} catch (Exception e) {
			// the given default is returned
		} finally {
			IoUtils.closeQuietly(bufferedReader);
			IoUtils.closeQuietly(fileReader);
		}
		return result;
	}

	/**
	 * Checks init and the enable switch, applies the level filter, then queues the event on the
	 * shared NeloLog queue.
	 */
	private void sendInternal(LogLevel level, String extra, String logBody, String flag, Throwable exception) {
		try {
			checkInitialized();

			if (isNelo2Enable() == false) {
				Log.w(this.logTag, "[" + "NELO2"
						+ "] Nelo2 is diasbled. don't send Nelo Log");
				return;
			}

			// An event passes when the filter priority is at most the level's; e.g. with a filter
			// priority of 3, priority 2 is dropped and 3 or more is queued.
			if ((getLogLevelFilter().getPriority() <= level.getPriority())) {
				NeloEvent 	event = this.logger.createEvent(HashUtils.defaultIfEmpty(logBody, "Nelo Log"), level.name(), extra, flag, System.currentTimeMillis(), exception );
				// The instance name is stored on the event so flushInternal can find this logger
				// again through NeloLog.getSettings.
				event.setLogName(getInstanceName());
				NeloLog.getLogQueue().put(event);

			} else {
				Log.d(this.logTag, "[" + "NELO2"
						+ "] Log did't send to Nelo2. because LogLevel filterd, LogLevelFilter : "
						+ getLogLevelFilter().name() + " / now LogLevel : " + level.name());
			}
		} catch (LogException e) {
			Log.e(this.logTag, "[" + "sendInteranl" + "] : "
					+ e.getMessage());
		} catch (Exception e) {
			Log.e(this.logTag, "[" + "sendInteranl" + "] : "
					+ e.getMessage());
		}
	}

	private void sendCrashInternal(LogLevel level, String extra, String logBody, String cParam, String sParam,
			Throwable exception, Boolean isNDK) {
		try {
			checkInitialized();
			if (isNelo2Enable() == false) {
				Log.w(this.logTag, "[" + "NELO2"
						+ "] Nelo2 is diasbled. don't send Nelo Log");
				return;
			}

			if ((getLogLevelFilter().getPriority() <= level.getPriority())) {
				NeloEvent event = this.logger.createCrashEvent(level, cParam, extra, logBody, null, sParam, exception, isNDK);
				event.setLogName(getInstanceName());

				// isNDK is unboxed here, so a null value throws into the generic catch; true sends
				// at once through the logger registered under this name, and false queues like
				// other events.
				if (isNDK) {
					Nelo2Logger target = NeloLog.getSettings(event.getLogName());
					if (target != null) {
						target.send(event);
					}
				} else
					NeloLog.getLogQueue().put(event);
			} else {
				Log.d(this.logTag, "[" + "NELO2"
						+ "] Log did't send to Nelo2. because LogLevel filterd, LogLevelFilter : "
						+ getLogLevelFilter().name() + " / now LogLevel : " + level.name());
			}
		} catch (LogException e) {
			Log.e(this.logTag, "[" + "sendCrashInteranl" + "] : "
					+ e.getMessage());
		} catch (Exception e) {
			Log.e(this.logTag, "[" + "sendCrashInteranl" + "] : "
					+ e.getMessage());
		}

	}

	private void sendCrashWithReport(LogLevel level, String extra, String logBody, String cParam, String sParam,
			CrashInfo crashInfo) {
		try {
			checkInitialized();
			if (isNelo2Enable() == false) {
				Log.w(this.logTag, "[" + "NELO2"
						+ "] Nelo2 is diasbled. don't send Nelo Log");
				return;
			}

			// No level filter applies on this path, so a report-based crash is queued whenever
			// sending is enabled.
			NeloEvent event = this.logger.createCrashEvent(level, cParam, extra, logBody, null, sParam, crashInfo);
			event.setLogName(getInstanceName());
			NeloLog.getLogQueue().put(event);

		} catch (Exception e) {
			Log.e(this.logTag, "[" + "sendCrashInteranl" + "] : "
					+ e.getMessage());
		}
	}

	/**
	 * Before init, checkInitialized throws, the error is logged and the user id is kept nowhere.
	 */
	private void setUserIdInternal(String userID) {
		try {
			checkInitialized();
			Logger2.debug(debug, this.logTag, "[" + "NeloLog"
					+ "] setUserID userID : " + userID);

			this.logger.setUserId(userID);
		} catch (Exception e) {
			Log.e(this.logTag, e.getMessage());
		}
	}

	private void setLogTypeInternal(String logType) {
		try {
			checkInitialized();
			Logger2.debug(debug, this.logTag, "[" + "NeloLog"
					+ "] setLogType logType : " + logType);

			this.logger.setLogType(logType);
		} catch (Exception e) {

			Log.e(this.logTag, "[" + "setLogTypeInternal" + "] : "
					+ e.getMessage());

		}
	}

	/**
	 * Returns "nelo2-log" when not initialized or when reading fails.
	 */
	private String getLogTypeInternal() {
		try {
			checkInitialized();
			return this.logger.getLogType();
		} catch (Exception e) {
			Log.e(this.logTag, "[" + "getLogTypeInternal" + "] : + "
					+ e.getMessage());
		}

		return "nelo2-log";
	}

	/**
	 * Returns "nelo2-android" when not initialized or when reading fails.
	 */
	private String getLogSourceInternal() {
		try {
			checkInitialized();
			return this.logger.getLogSource();
		} catch (Exception e) {
			Log.e(this.logTag, "[" + "getLogSourceInternal" + "] : + "
					+ e.getMessage());
		}

		return "nelo2-android";
	}

	private void setLogSourceInternal(String logSource) {
		try {
			checkInitialized();
			Logger2.debug(debug, this.logTag, "[" + "NeloLog"
					+ "] setLogSource logSource : " + logSource);
			this.logger.setLogSource(logSource);
		} catch (LogException e) {
			Log.e(this.logTag, "[" + "setLogSourceInternal" + "] : "
					+ e.getMessage());
		} catch (Exception e) {
			Log.e(this.logTag, "[" + "setLogSourceInternal" + "] : "
					+ e.getMessage());
		}
	}

	private void removeCustomMessageInternal(String viewName) {
		try {
			checkInitialized();
			Logger2.debug(debug, this.logTag, "[" + "NeloLog"
					+ "] removeCustomMessage key : " + viewName);

			this.logger.removeCustomMessage(viewName);
		} catch (Exception e) {
			Log.e(this.logTag, "[" + "removeCustomMessageInternal" + "] : "
					+ e.getMessage());
		}
	}

	/**
	 * The key is validated before the init check, so an invalid key is dropped with only a debug
	 * trace, even before init.
	 */
	private void putCustomMessageInternal(String key, String value) {
		if (checkCustomMessageKey(key) == false) {
			Logger2.debug(debug, this.logTag, "[" + "NeloLog"
					+ "] putCustomMessage checkCustomMessageKey is false >> return ");
			return;
		}

		try {
			checkInitialized();
			Logger2.debug(debug, this.logTag, "[" + "NeloLog"
					+ "] putCustomMessage key : " + key + " / valie : " + value);

			this.logger.putCustomMessage(key, value );
		} catch (LogException e) {
			Log.e(this.logTag, "[" + "putCustomMessageInternal" + "] : "
					+ e.getMessage());
		} catch (Exception e) {
			Log.e(this.logTag, "[" + "putCustomMessageInternal" + "] : "
					+ e.getMessage());
		}
	}

	/**
	 * Throws an unchecked exception that every caller in this class catches and logs, so
	 * uninitialized calls do not reach the app.
	 */
	private void checkInitialized() {
		if (!this.isInitialized)
			throw new RuntimeException(
					"Nelo2Log: NeloLog is uninitialized or disabled!");
	}

	/**
	 * Rejects empty keys and any Defaults.logFieldNames entry, compared ignoring case, then
	 * requires a full keyPattern match.
	 */
	private boolean checkCustomMessageKey(String key) {

		if (TextUtils.isEmpty(key)) {
			Logger2.debug(debug, this.logTag, "[" + "NeloLog"
					+ "] checkCustomMessageKey key is Empty");
			return false;
		}

		for (String reservedKeyword : Defaults.logFieldNames) {
			if (key.equalsIgnoreCase(reservedKeyword) == true) {
				Logger2.debug(debug, this.logTag, "[" + "NeloLog"
						+ "] checkCustomMessageKey key equal reservedKeyword : "
						+ reservedKeyword);

				return false;
			}
		}

		return this.keyPattern.matcher(key).matches();
	}

	/**
	 * @param debug
	 *            the debug to set
	 */
	private void applyDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Each *OrDefault getter returns the stored value when it is set and a Defaults value
	 * otherwise.
	 */
	private boolean getDebugOrDefault() {
		return this.debug != null ? this.debug : Defaults.defaultSendLogCatMain;
	}

	private void setSendInitLogModeInternal(SendInitLogMode sendInitLog) {
		this.sendInitLogMode = sendInitLog;
	}

	private SendInitLogMode getSendInitLogModeOrDefault() {
		return this.sendInitLogMode != null ? this.sendInitLogMode
				: Defaults.defaultSendMode;
	}

	private void applyNelo2Enable(boolean nelo2Enable) {
		this.nelo2Enable = nelo2Enable;
	}

	private boolean isNelo2EnabledOrDefault() {
		return this.nelo2Enable != null ? this.nelo2Enable : Defaults.defaultDebug;
	}

	/**
	 * Pushed to a live logger at once; before init it is kept and applied in initInternal.
	 */
	private void setNeloSendModeInternal(NeloSendMode mode) {
		this.neloSendMode = mode;
		if (this.logger != null) {
			this.logger.setNeloSendMode(mode);
		}
	}

	private NeloSendMode getNeloSendModeOrDefault() {
		return this.neloSendMode != null ? this.neloSendMode : Defaults.defaultFilter;
	}

	/**
	 * Only stored here; sendInternal reads it on every call, so a change affects the next event.
	 */
	private void setLogLevelFilterInternal(LogLevel logLevelFilter) {
		this.logLevelFilter = logLevelFilter;
	}

	private LogLevel getLogLevelFilterOrDefault() {
		return this.logLevelFilter != null ? this.logLevelFilter : Defaults.defaultLogLevel;
	}

	/**
	 * @param enableLogcatMain
	 *            the enableLogcatMain to set
	 */
	private void applyEnableLogcatMain(boolean enableLogcatMain) {
		this.enableLogcatMain = enableLogcatMain;
		if (this.logger != null) {
			this.logger.setEnableLogcatMain(enableLogcatMain);
		}
	}

	protected Boolean getEnableLogcatMain() {
		return this.enableLogcatMain != null ? this.enableLogcatMain
				: Defaults.defaultSendLogCatMain;
	}

	protected void applyEnableLogcatRadio(boolean enableLogcatRadio) {
		this.enableLogcatRadio = enableLogcatRadio;
		if (this.logger != null) {
			this.logger.setEnableLogcatRadio(enableLogcatRadio);
		}
	}

	protected Boolean getEnableLogcatRadio() {
		return this.enableLogcatRadio != null ? this.enableLogcatRadio
				: Defaults.defaultSendLogCatRadio;
	}

	protected void applyEnableLogcatEvents(boolean enableLogcatEvents) {
		this.enableLogcatEvents = enableLogcatEvents;
		if (this.logger != null) {
			this.logger.setEnableLogcatEvents(enableLogcatEvents);
		}
	}

	protected Boolean getEnableLogcatEvents() {
		return this.enableLogcatEvents != null ? this.enableLogcatEvents
				: Defaults.defaultSendLogCatRadio;
	}

	/**
	 * Uses the app files directory, falling back to the system data directory when there is no
	 * context, no files directory, or no initialization.
	 */
	private String getFilesDirPathInternal() {
		try {
			checkInitialized();

			if (this.context == null || this.context.getFilesDir() == null) {
				return Environment.getDataDirectory().getAbsolutePath();
			}

			return this.context.getFilesDir().getAbsolutePath();
		} catch (Exception e) {
			Log.e(this.logTag, "[" + "Nelo2" + "] Init failed " + e.toString()
					+ " / message : " + e.getMessage());
		}

		return Environment.getDataDirectory().getAbsolutePath();
	}

	/**
	 * Reports the live FileHandler limit once it exists, and the stored value before that.
	 */
	private int getFileQueueMaxSizeInternal() {
		return this.fileQueue != null ? this.fileQueue.getMaxFileSize() : this.fileQueueMaxSize;
	}

	private void setFileQueueMaxSizeInternal(int fileQueueMaxSize) {
		this.fileQueueMaxSize = fileQueueMaxSize;
		if (this.fileQueue != null) {
			this.fileQueue.setMaxFileSize(fileQueueMaxSize);
		}
	}

	public boolean isDebug() {
		return getDebugOrDefault();
	}

	/**
	 * Builds a multi-line dump of the settings fields, as logged after init; logger fields are
	 * added only once a logger exists.
	 */
	protected String describe() {
		StringBuilder builder = new StringBuilder();
		builder.append("NeloLogInstance{\n");
		builder.append("projectName='" + this.projectName + "\n");
		builder.append(", projectVersion='" + this.projectVersion + "\n");
		builder.append(", sessionID='" + this.sessionID + "\n");
		builder.append(", instanceName='" + this.instanceName + "\n");
		builder.append(", sendSessionLog=" + this.sendSessionLog + "\n");
		builder.append(", isInitialized=" + this.isInitialized + "\n");
		builder.append(", nelo2Enable=" + this.nelo2Enable + "\n");
		builder.append(", debug=" + this.debug + "\n");
		builder.append(", enableLogcatMain=" + this.enableLogcatMain + "\n");
		builder.append(", enableLogcatRadio=" + this.enableLogcatRadio + "\n");
		builder.append(", enableLogcatEvents=" + this.enableLogcatEvents
				+ "\n");
		builder.append(", sendInitLog=" + this.sendInitLogMode + "\n");
		builder.append(", logLevelFilter=" + this.logLevelFilter + "\n");
		builder.append(", neloSendMode=" + this.neloSendMode + "\n");
		builder.append(", crashReportMode=" + this.crashReportMode + "\n");
		builder.append(", NELO_FILE_QUEUE_MAX_SIZE=" + this.fileQueueMaxSize + "\n");

		if (this.logger != null) {
			builder.append(", logType=" + this.logger.getLogType() + "\n");
			builder.append(", logSource=" + this.logger.getLogSource() + "\n");
			builder.append(", userId=" + this.logger.getUserId() + "\n");
		}

		builder.append("}");
		return builder.toString();
	}

}
