package com.pribedex.datatools.util;

import java.util.ArrayList;

/**
 * Implements a singleton.
 *
 */
public final class SchemaCacheEventHandler {

	private ArrayList<ICacheDeleteListener> listeners = new ArrayList<>();
	/**
	 * Created eagerly when the class loads, so getInstance always returns the same object.
	 */
	private static SchemaCacheEventHandler instance = new SchemaCacheEventHandler();
	private SchemaCacheEventHandler() {}
	public static SchemaCacheEventHandler getInstance(){
		return instance;
	}
		
	/**
	 * Adds a listener to the list of listeners
	 * @param l A listener
	 */
	public final void addSchemaCacheDeleteListener(ICacheDeleteListener l){
		// Duplicates are kept, so a listener added twice is called twice per event.
		listeners.add(l);
	}
		
	/**
	 * Passes the event to each registered listener.
	 * @param e The event to deliver
	 */
	public final void fireSchemaCacheDeleteEvent(SchemaCacheDeleteEvent e){
		
		for (ICacheDeleteListener listener: listeners){
			listener.deleteCacheFile(e);
		}
	}

}
