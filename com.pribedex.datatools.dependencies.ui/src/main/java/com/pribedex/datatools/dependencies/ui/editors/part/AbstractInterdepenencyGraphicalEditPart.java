/*
 * Base for graphical edit parts that notify registered listeners of actions. Subclasses call
 * fireActionEvent with a started flag; it is wrapped in an InterdependenciesEditPartActionEvent
 * and passed to every listener in registration order.
 */
package com.pribedex.datatools.dependencies.ui.editors.part;

import java.util.ArrayList;
import java.util.ListIterator;

import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * Base class for edit parts of model objects.
 * 
 *
 */
public abstract class AbstractInterdepenencyGraphicalEditPart extends AbstractGraphicalEditPart {

	/**
	 * Package-visible list that keeps duplicates, so a listener added twice is called twice.
	 */
	ArrayList<IInterdependenciesEditPartListener> listeners;
	public AbstractInterdepenencyGraphicalEditPart(){
		super();
		listeners = new ArrayList<IInterdependenciesEditPartListener>();
	}
	
	// add a listener
	public final void addInterdependenciesEditPartListener(IInterdependenciesEditPartListener l) {
		listeners.add(l);
	}
	public final void removeInterdependenciesEditPartListener(IInterdependenciesEditPartListener l){
		// Removes only the first matching entry.
		listeners.remove(l);
	}
	
	protected final void fireActionEvent(final boolean actionStarted){
		fireEvent(new InterdependenciesEditPartActionEvent(this, actionStarted));
	}

	private void fireEvent (final InterdependenciesEditPartEvent event) {
		// Listeners must not add or remove listeners during a callback, because the list iterator
		// would then throw ConcurrentModificationException.
		ListIterator<IInterdependenciesEditPartListener> iterListeners = listeners.listIterator();
		while (iterListeners.hasNext()){
			IInterdependenciesEditPartListener l =   iterListeners.next();
			l.editPartChanged(event);
		}
	}

}
