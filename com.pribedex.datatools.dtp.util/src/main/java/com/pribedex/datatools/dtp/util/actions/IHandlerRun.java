package com.pribedex.datatools.dtp.util.actions;

/**
 * <p>
 * 
 * Interface to use run method
 * 
 */
public interface IHandlerRun {
	/**
	 * Work run by HandlerUtils.run under the busy cursor, on the calling thread.
	 */
	void run();
}
