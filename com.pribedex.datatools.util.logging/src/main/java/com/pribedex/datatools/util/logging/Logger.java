package com.pribedex.datatools.util.logging;

/**
 * Logging facade with four levels, each in plain, throwable, formatted, and
 * formatted-plus-throwable forms. Implementations check the level before formatting, so a disabled
 * level costs only the check. The formatted forms take the same patterns as MessageFormat, with
 * placeholders {0} to {n-1} matched to the objects array by index. Callers should double any
 * literal single quote. getSymbolicName returns the name the logger was created with, which also
 * selects the target bundle log.
 */
public interface Logger {
	
	/**
	 * Debug level output
	 * 
	 * @param msg
	 *            message to output
	 */
	void debug(String msg);

	/**
	 * Debug level output with accompanying throwable
	 * 
	 * @param msg
	 *            message to output
	 * @param t
	 *            throwable to record
	 */
	void debug(String msg, Throwable t);

	/**
	 * Debug level output of a format string and string substitution variables
	 * 
	 * @param format
	 *            a format string
	 * @param objects
	 *            objects to substitute in the string (0..n)
	 */
	void debug(String format, Object[] objects);

	/**
	 * Debug level output of a format string and string substitution variables,
	 * and an accompanying throwable
	 * 
	 * @param format
	 *            a format string
	 * @param objects
	 *            objects to substitute in the string (0..n)
	 * @param t
	 *            throwable to record
	 */
	void debug(String format, Object[] objects, Throwable t);

	/**
	 * Error level output
	 * 
	 * @param msg
	 *            message to output
	 */
	void error(String msg);

	/**
	 * Error level output with accompanying throwable
	 * 
	 * @param msg
	 *            message to output
	 * @param t
	 *            throwable to record
	 */
	void error(String msg, Throwable t);

	/**
	 * Error level output of a format string and string substitution variables
	 * 
	 * @param format
	 *            a format string
	 * @param objects
	 *            objects to substitute in the string (0..n)
	 */
	void error(String format, Object[] objects);

	/**
	 * Error level output of a format string and string substitution variables,
	 * and an accompanying throwable
	 * 
	 * @param format
	 *            a format string
	 * @param objects
	 *            objects to substitute in the string (0..n)
	 * @param t
	 *            throwable to record
	 */
	void error(String format, Object[] objects, Throwable t);
	
	/**
	 * Get the symbolic name of the plugin
	 * @return symbolic name of plugin
	 */
	String getSymbolicName();

	/**
	 * Information level output
	 * 
	 * @param msg
	 *            message to output
	 */
	void info(String msg);

	/**
	 * Information level output with accompanying throwable
	 * 
	 * @param msg
	 *            message to output
	 * @param t
	 *            throwable to record
	 */
	void info(String msg, Throwable t);

	/**
	 * Information level output of a format string and string substitution
	 * variables
	 * 
	 * @param format
	 *            a format string
	 * @param objects
	 *            objects to substitute in the string (0..n)
	 */
	void info(String format, Object[] objects);

	/**
	 * Information level output of a format string and string substitution
	 * variables, and an accompanying throwable
	 * 
	 * @param format
	 *            a format string
	 * @param objects
	 *            objects to substitute in the string (0..n)
	 * @param t
	 *            throwable to record
	 */
	void info(String format, Object[] objects, Throwable t);

	/**
	 * Is debug-level logging enabled?
	 * 
	 * @return true if enabled
	 */
	boolean isDebugEnabled();

	/**
	 * Is error-level logging enabled?
	 * 
	 * @return true if enabled
	 */
	boolean isErrorEnabled();

	/**
	 * Is information-level logging enabled?
	 * 
	 * @return true if enabled
	 */
	boolean isInfoEnabled();

	/**
	 * Is warning-level logging enabled?
	 * 
	 * @return true if enabled
	 */
	boolean isWarnEnabled();

	/**
	 * warning level output
	 * 
	 * @param msg
	 *            message to output
	 */
	void warn(String msg);

	/**
	 * warning level output with accompanying throwable
	 * 
	 * @param msg
	 *            message to output
	 * @param t
	 *            throwable to record
	 */
	void warn(String msg, Throwable t);

	/**
	 * warning level output of a format string and string substitution variables
	 * 
	 * @param format
	 *            a format string
	 * @param objects
	 *            objects to substitute in the string (0..n)
	 */
	void warn(String format, Object[] objects);

	/**
	 * warning level output of a format string and string substitution
	 * variables, and an accompanying throwable
	 * 
	 * @param format
	 *            a format string
	 * @param objects
	 *            objects to substitute in the string (0..n)
	 * @param t
	 *            throwable to record
	 */
	void warn(String format, Object[] objects, Throwable t);

}
