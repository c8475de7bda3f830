/*
 * Sends plugin log messages to the Eclipse platform log of the bundle named at construction. Each
 * level method checks its enabled flag, formats the message with MessageFormat if arguments are
 * given, and builds a Status through createStatus before passing it to log(IStatus). Only debug
 * output can be switched off, through the platform debug option "<name>/debug"; error, info and
 * warn are always on. Debug messages also carry the calling class, method and line, found by
 * walking the current stack.
 */
package com.pribedex.datatools.util.logging;

import java.text.MessageFormat;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class Log implements Logger {
	
    /**
     * Added by createStatus to every message, so in debug entries it comes before the caller
     * location.
     */
    private static final String LOG_PREFIX = "TERADATA: ";
	
	/**
	 * Bundle symbolic name, used as the Status plug-in id, as the debug option key and to find the
	 * target bundle's log.
	 */
	private String name;

	public Log(String name) {
		this.name = name;
	}

	/**
	 * The level methods always pass IStatus.OK as code.
	 */
	public final Status createStatus(int severity, int code, String message,
			Throwable exception) {
		return new Status(severity, name, code, LOG_PREFIX + message, exception);
	}

	@Override
	public final void debug(String msg) {
		// Debug entries use IStatus.OK as severity, and the stack walk runs only after the check
		// passes.
		if (isDebugEnabled()) {
			log(createStatus(IStatus.OK, IStatus.OK,
					getPrefix() + msg, null));
		}
	}

	@Override
	public final void debug(String msg, Throwable t) {
		if (isDebugEnabled()) {
			log(createStatus(IStatus.OK, IStatus.OK,
					getPrefix() + msg, t));
		}
	}

	@Override
	public final void debug(String msg, Object[] objects) {
		if (isDebugEnabled()) {
			String formattedMsg = formatMsg(msg, objects);
			log(createStatus(IStatus.OK, IStatus.OK,
					getPrefix() + formattedMsg, null));
		}
	}

	@Override
	public final void debug(String format, Object[] objects, Throwable t) {
		if (isDebugEnabled()) {
			String formattedMsg = formatMsg(format, objects);
			log(createStatus(IStatus.OK, IStatus.OK,
					getPrefix() + formattedMsg, t));
		}
	}

	@Override
	public final void error(String msg) {
		if (isErrorEnabled()) {
			log(createStatus(IStatus.ERROR, IStatus.OK, msg, null));
		}
	}

	@Override
	public final void error(String msg, Throwable t) {
		if (isErrorEnabled()) {
			log(createStatus(IStatus.ERROR, IStatus.OK, msg, t));
		}
	}

	@Override
	public final void error(String msg, Object[] objects) {
		if (isErrorEnabled()) {
			// Delegates to error(String), which repeats the check; placeholders like {0} index
			// into objects.
			String formattedMsg = formatMsg(msg, objects);
			error(formattedMsg);
		}
	}

	@Override
	public final void error(String msg, Object[] objects, Throwable t) {
		if (isErrorEnabled()) {
			String formattedMsg = formatMsg(msg, objects);
			error(formattedMsg, t);
		}
	}

	@Override
	public final String getSymbolicName() {
		return this.name;
	}

	@Override
	public final void info(String msg) {
		if (isInfoEnabled()) {
			log(createStatus(IStatus.INFO, IStatus.OK, msg, null));
		}
	}

	@Override
	public final void info(String msg, Object[] objects) {
		if (isInfoEnabled()) {
			String formattedMsg = formatMsg(msg, objects);
			info(formattedMsg);
		}
	}

	@Override
	public final void info(String msg, Object[] objects, Throwable t) {
		if (isInfoEnabled()) {
			String formattedMsg = formatMsg(msg, objects);
			info(formattedMsg, t);
		}
	}

	@Override
	public final void info(String msg, Throwable t) {
		if (isInfoEnabled()) {
			log(createStatus(IStatus.INFO, IStatus.OK, msg, t));
		}
	}

	@Override
	public final boolean isDebugEnabled() {
		String value;
		// The option is read on every call, so for name "a.b" it reads "a.b/debug". Only a value
		// equal to true, ignoring case, enables debug; a null name or an unset option disables it.
		if (name != null
				&& (value = Platform.getDebugOption(name + "/debug")) != null) {
			return value.equalsIgnoreCase("true");
		} else {
			return false;
		}
	}

	@Override
	public final boolean isErrorEnabled() {
		return true;
	}

	@Override
	public final boolean isInfoEnabled() {
		return true;
	}

	@Override
	public final boolean isWarnEnabled() {
		return true;
	}

	public final void log(int severity, int code, String msg, Throwable t) {
		log(createStatus(severity, code, msg, t));
	}

	public final void log(IStatus status) {
		// The bundle and its log are looked up again for every entry.
		ILog log = Platform.getLog(Platform.getBundle(name));
		log.log(status);
	}

	@Override
	public final void warn(String msg) {
		if (isWarnEnabled()) {
			log(createStatus(IStatus.WARNING, IStatus.OK, msg, null));
		}
	}

	@Override
	public final void warn(String msg, Throwable t) {
		if (isWarnEnabled()) {
			log(createStatus(IStatus.WARNING, IStatus.OK, msg, t));
		}
	}

	@Override
	public final void warn(String msg, Object[] objects) {
		if (isWarnEnabled()) {
			String formattedMsg = formatMsg(msg, objects);
			warn(formattedMsg);
		}
	}

	@Override
	public final void warn(String msg, Object[] objects, Throwable t) {
		if (isWarnEnabled()) {
			String formattedMsg = formatMsg(msg, objects);
			warn(formattedMsg, t);
		}
	}

	@SuppressWarnings("null")
	private String getPrefix() {
		// The first frame of this class is getPrefix itself. The counter then stands one past it,
		// and the extra step skips the public debug method. With frames [0] getStackTrace, [1]
		// getPrefix, [2] debug and [3] caller, the match at index 1 leaves stackLocation at 3, the
		// caller.
		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		int stackLocation = 0;
		for (StackTraceElement stackTraceElement : stacks) {
			stackLocation += 1;
			if (stackTraceElement.getClassName().equals(this.getClass().getCanonicalName())) {
				stackLocation += 1;
				break;
			}
		}
		String clazz = stacks[stackLocation].getClassName();
		String method = stacks[stackLocation].getMethodName();
		int line = stacks[stackLocation].getLineNumber();
		return clazz + ":" + method + ":" + line + ":";
	}

	private String formatMsg(String msg, Object[] objects) {
		// MessageFormat treats single quotes as quoting, so a lone apostrophe in msg is dropped.
		return MessageFormat.format(msg, objects);
	}

}
