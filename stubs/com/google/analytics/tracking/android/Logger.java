package com.google.analytics.tracking.android;

/**
 * Stand-in for the Google Analytics v3 logger: keeps the level it is set to.
 */
public class Logger {

	public enum LogLevel {
		VERBOSE, INFO, WARNING, ERROR
	}

	private LogLevel logLevel = LogLevel.INFO;

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}

	public LogLevel getLogLevel() {
		return logLevel;
	}
}
