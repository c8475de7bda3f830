/*
 * Wraps JFace actions in ActionHandlers and registers them with the handler service of the active
 * workbench window, each under its action's definition id. Activations are kept in a list so they
 * can all be withdrawn together. createHandlers must run before activateHandlers has anything to
 * register.
 */
package com.pribedex.datatools.dtp.sqltools.resultview;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.commands.ActionHandler;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerActivation;
import org.eclipse.ui.handlers.IHandlerService;

public class ActionHandlerManager {
	private List<ActionHandler> actionHandlers = new ArrayList<ActionHandler>();
	private List<IHandlerActivation> activations = new ArrayList<IHandlerActivation>();
	private IHandlerService hdlrService;
	
	/**
	 * An active workbench window must exist when this runs; the service is fetched once and
	 * reused.
	 */
	public ActionHandlerManager(){
		hdlrService = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class);
	}
	
	public final void createHandlers(List<Action> actionList){
		actionHandlers.clear();
		// Withdraws any current activations as well, so the old handlers stop before the list is
		// rebuilt; null actions are skipped.
		clear();
		
		for(IAction action : actionList) {
			if(null != action)
				actionHandlers.add(new ActionHandler(action));
		}
	}
	
	public final void deactivateHandlers(){
		if(!activations.isEmpty()){
		    hdlrService.deactivateHandlers(activations);
		    activations.clear();
		}
	}
	
	public final void activateHandlers(){
		// Deactivating first keeps a repeated call from registering each handler twice.
		deactivateHandlers();
		for(ActionHandler handler: actionHandlers){
			activations.add(hdlrService.activateHandler(handler.getAction().getActionDefinitionId(), handler));
		}
	}
	
	public final void clear(){
		deactivateHandlers();
		actionHandlers.clear();
	}
}
