/*
 * Gives downloader code one shared logger, set to WARN level when the class loads.
 */
package jp.quatenex.toybox;

import jp.quatenex.toybox.system.LogLevel;
import jp.quatenex.toybox.system.Logger2;

public final class ToyboxDownloader {
	private static volatile Logger2 logger = new Logger2("TBDownloader");

	static {
		logger.setLevel(LogLevel.WARN);
	}

	public static Logger2 getLogger() {
		return logger;
	}
}
