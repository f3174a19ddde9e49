/*
 * Wraps android.util.Log with one fixed tag per instance. Every method here writes its message
 * unconditionally, since none of them reads the static level flags; checking a flag before
 * building a message is left to the caller.
 */
package com.welvelix.common;

import android.util.Log;

/**
 * Tagged logging over android.util.Log; the static flags tell callers which levels are worth building
 * a message for.
 */
public class Logger {
	/**
	 * Off by default, so callers that check it skip verbose messages until it is switched on.
	 */
	public static boolean verboseEnabled = false;
	public static boolean infoEnabled = true;
	public static boolean warningEnabled = true;
	public static boolean errorEnabled = true;

	private final String tag;

	public Logger(String tag) {
		this.tag = tag;
	}

	public void logVerbose(String msg) {
		Log.v(tag, msg);
	}

	public void logDebug(String msg) {
		Log.d(tag, msg);
	}

	/**
	 * The alias methods below only forward to a base call, so a change to logDebug, logError or
	 * logErrorWithCause also changes the aliases that forward to it.
	 */
	public void logDebugAlias(String msg) {
		logDebug(msg);
	}

	public void logInfo(String msg) {
		Log.i(tag, msg);
	}

	public void logWarning(String msg) {
		Log.w(tag, msg);
	}

	public void logError(String msg) {
		Log.e(tag, msg);
	}

	public void logError(String msg, Throwable cause) {
		logErrorWithCause(msg, cause);
	}

	public void logErrorMessage(String msg) {
		logError(msg);
	}

	public void logDeprecatedError(String msg) {
		logError(msg);
	}

	public void logErrorWithCause(String msg, Throwable cause) {
		Log.e(tag, msg, cause);
	}
}
