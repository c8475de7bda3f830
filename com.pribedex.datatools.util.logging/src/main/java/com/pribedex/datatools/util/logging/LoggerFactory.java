/*
 * Gives out one Log per bundle name. The logger is created on first request and cached in a static
 * map, so later lookups with the same name get that instance.
 */
package com.pribedex.datatools.util.logging;

import java.util.HashMap;

import org.osgi.framework.Bundle;

public final class LoggerFactory {
	
	private static HashMap<String, Logger> logs = new HashMap<>();

	private LoggerFactory() {
		// prevent instantiation
	}

	public static Logger getLogger(Bundle bundle) {
		return getLogger(bundle.getSymbolicName());
	}

	public static Logger getLogger(String bundleName) {
		Logger logger = logs.get(bundleName);
		if (logger == null) {
			logger = new Log(bundleName);
			logs.put(bundleName, logger);
		}
		
		return logger;
	}

}
