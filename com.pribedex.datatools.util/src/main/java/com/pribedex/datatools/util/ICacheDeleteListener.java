/*
 * Callback invoked with an event carrying a profile and schema name.
 */
package com.pribedex.datatools.util;

public interface ICacheDeleteListener {

	public void deleteCacheFile(SchemaCacheDeleteEvent e);
	
}
