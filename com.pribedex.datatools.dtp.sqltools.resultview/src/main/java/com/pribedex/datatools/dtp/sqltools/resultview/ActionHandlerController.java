/*
 * Keeps one ActionHandlerManager per integer key and switches which key's action handlers are
 * active in the workbench. Activating a key first turns off the handlers of every registered key,
 * then turns on the chosen one. Keys not in the map are ignored by activate, deactivate and
 * remove.
 */
package com.pribedex.datatools.dtp.sqltools.resultview;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.Action;

public class ActionHandlerController {
	
	private HashMap<Integer, ActionHandlerManager> allHandlers = new HashMap<Integer, ActionHandlerManager>();
	
	public final void addActionHandlerManager(Integer key, 
			ActionHandlerManager ahu){
		allHandlers.put(key, ahu);
	}
	
	public final void activate(Integer key){
		if(allHandlers.containsKey(key)){
			deactivateAllHandlers();
			allHandlers.get(key).activateHandlers();
		}
	}
	
	public final void deactivate(Integer key){
		if(allHandlers.containsKey(key)) 
			allHandlers.get(key).deactivateHandlers();
	}
	
	public final void createHandlers(Integer key, List<Action> actions){
		ActionHandlerManager ahu = new ActionHandlerManager();
		ahu.createHandlers(actions);
		// The manager stored under this key before is deactivated, then replaced in the map.
		deactivate(key);
		allHandlers.put(key, ahu);
	}
	
	public final void removeActionHandlerManager(Integer key){
		if(allHandlers.containsKey(key))
			allHandlers.remove(key).deactivateHandlers();
	}
	
	public final void deactivateAllHandlers(){
		Set<Integer> coll = allHandlers.keySet();
		for(Integer integer: coll) deactivate(integer);
	}

	/**
	 * Each manager withdraws its activations and drops its handlers before the map is emptied.
	 */
	public final void clear(){
		Set<Integer> coll = allHandlers.keySet();
		for(Integer key: coll) allHandlers.get(key).clear();
		allHandlers.clear();
	}
}
