package com.google.analytics.tracking.android;

/**
 * Stand-in for the Google Analytics v3 logger: the stand-in logs nothing, so the level is not kept.
 */
public class Logger {

	public enum LogLevel {
		VERBOSE, INFO, WARNING, ERROR
	}

	public void setLogLevel(LogLevel logLevel) {
	}
}
