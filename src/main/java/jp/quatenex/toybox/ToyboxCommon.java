/*
 * Holds a shared logger kept at WARN level and a shared string-keyed KeyedLockPool, and init fills
 * the static slots of SystemServices.
 */
package jp.quatenex.toybox;

import android.content.Context;

import jp.quatenex.toybox.system.AppEnvironment;
import jp.quatenex.toybox.system.ExternalStorage;
import jp.quatenex.toybox.system.KeyedLockPool;
import jp.quatenex.toybox.system.LogLevel;
import jp.quatenex.toybox.system.Logger2;
import jp.quatenex.toybox.system.StatFsHelper;
import jp.quatenex.toybox.system.SystemServices;

public final class ToyboxCommon {
	private static volatile Logger2 logger = new Logger2("TBCommon");
	private static final KeyedLockPool<String> cache = new KeyedLockPool<String> ();

	static {
		// Runs at class load, so the WARN level is set before any caller gets the logger.
		logger.setLevel(LogLevel.WARN);
	}

	public static void init(Context context) {
        // The environment is built only once a non-null context arrives, so an early call with
        // null leaves the slot for a later call to fill.
        if (SystemServices.appEnvironment == null && context != null) {
        	SystemServices.appEnvironment = new AppEnvironment(context);
        }

        // Both storage helpers are created together, guarded only by statFsHelper being unset.
        if (SystemServices.statFsHelper == null) {
            SystemServices.externalStorage = new ExternalStorage();
            SystemServices.statFsHelper = new StatFsHelper();
        }
	}
	
	public static Logger2 getLogger() {
		return logger;
	}

	public static KeyedLockPool<String> getCache() {
		return cache;
	}
}
