/*
 * Gives model elements a listener list and helpers that wrap each kind of change (a relationship,
 * an object or a reference added or removed) in an event whose source is this element. Each event
 * goes at once to every registered listener, in the order they were added. Subclasses change their
 * own state and then call the matching protected fire method, as DatabaseObject does when it adds
 * a reference.
 */
package com.pribedex.datatools.dependencies.ui.editors.model;

import java.util.ArrayList;
import java.util.ListIterator;

public class AbstractInterdependenciesModelElement implements IInterdependenciesModelElement {

    /**
     * Duplicates are allowed, so a listener added twice is notified twice for each event.
     */
    private ArrayList<IInterdependenciesModelListener> listeners = new ArrayList<IInterdependenciesModelListener>(2);

    /*
     * (non-Javadoc)
     * 
     * com.pribedex.datatools.dependencies.ui.editors
     * .model.IInterdependenciesModelElement
     * #addInterdependenciesModelListener
     * (com.pribedex.datatools.dependencies.ui.editors.model.IInterdependenciesModelListener)
     */
    public final void addInterdependenciesModelListener(final IInterdependenciesModelListener l) {

        listeners.add(l);
    }

    /*
     * (non-Javadoc)
     * 
     *  com.pribedex.datatools.dependencies
     * .ui.editors
     * .model.IInterdependenciesModelElement
     * #removeInterdependenciesModelListener
     * (com.pribedex
     * .datatools.dependencies.ui.editors.model.IInterdependenciesModelListener)
     */
    public final void removeInterdependenciesModelListener(final IInterdependenciesModelListener l) {
        // Removes only the first equal occurrence; removing a listener that was never added
        // changes nothing.
        listeners.remove(l);

    }

    protected final void fireAddedRelationship(final Relationship newRelationship) {
        // The trailing boolean is true for an addition and false for a removal, and the object and
        // reference helpers follow the same rule.
        fireEvent(new InterdependenciesModelRelationshipEvent(this, newRelationship, true));

    }

    protected final void fireRemovedRelationship(final Relationship newRelationship) {
        fireEvent(new InterdependenciesModelRelationshipEvent(this, newRelationship, false));

    }

    protected final void fireRemovedObject(final DatabaseObject dbObj) {
        fireEvent(new InterdependenciesModelObjectEvent(this, dbObj, false));
    }

    protected final void fireAddedObject(final DatabaseObject dbObj) {
        fireEvent(new InterdependenciesModelObjectEvent(this, dbObj, true));
    }

    /**
     * @param relationship
     *            related relationship
     * @param isSourceReference
     *            TRUE if source reference
     */
    protected final void fireAddedReference(final Relationship relationship, final boolean isSourceReference) {
        // The isSourceReference flag goes to the event unchanged, before the added flag.
        fireEvent(new InterdependenciesModelReferenceEvent(this, relationship, isSourceReference, true));
    }

    /**
     * @param relationship
     *            related relationship
     * @param isSourceReference
     *            TRUE if source reference
     */
    protected final void fireRemovedReference(final Relationship relationship, final boolean isSourceReference) {
        fireEvent(new InterdependenciesModelReferenceEvent(this, relationship, isSourceReference, false));
    }

    protected final void fireEvent(final InterdependenciesModelEvent e) {
        // Delivery runs on the caller's thread. A listener must not add or remove listeners while
        // it is being notified, because the iterator would then throw
        // ConcurrentModificationException. An exception thrown by one listener stops delivery to
        // the listeners after it.
        for (ListIterator<IInterdependenciesModelListener> listIterator = listeners.listIterator(); listIterator.hasNext();) {
            IInterdependenciesModelListener l = listIterator.next();
            l.modelChanged(e);
        }

    }
}
