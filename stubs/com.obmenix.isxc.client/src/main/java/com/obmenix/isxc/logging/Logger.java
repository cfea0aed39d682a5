package com.obmenix.isxc.logging;

import org.eclipse.core.runtime.ILog;

/**
 * Stand-in for the client's logger: writes to the Eclipse log.
 */
public final class Logger {
	private static final Logger INSTANCE = new Logger();
	private final ILog log = ILog.of(Logger.class);

	private Logger() {
	}

	public static Logger getInstance() {
		return INSTANCE;
	}

	public void logError(String message) {
		log.error(message);
	}

	public void logError(String message, Throwable throwable) {
		log.error(message, throwable);
	}

	public void logWarning(String message, Throwable throwable) {
		log.warn(message, throwable);
	}
}
