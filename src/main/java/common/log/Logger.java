/*
 * Writes application log lines through java.util.logging. "ERROR" maps to SEVERE and every other
 * level to INFO; the caller's class and method are given as the source, and "[ip usr] " is put
 * before the text.
 */
package common.log;

import java.util.logging.Level;

/**
 * 系统日志，写入 java.util.logging
 */
public class Logger {

	public static final String ERROR = "ERROR";

	private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("common.log");

	/** level: "ERROR" 或 "INFO"；ip、usr 可为空 */
	public void writeLog(String level, String ip, String usr, String className, String method, String text) {
		LOG.logp(ERROR.equals(level) ? Level.SEVERE : Level.INFO, className, method, "[" + ip + " " + usr + "] " + text);
	}
}
