/*
 * Gives dialog models listener management through one PropertyChangeSupport whose source is the
 * model itself. Listeners can register for all properties or for one named property, and
 * subclasses call the fire methods from their setters to reach them.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.dialogs.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base of the dialog models: bean property change support, so that listeners and data bindings
 * follow the model's properties.
 */
public abstract class AbstractModel {

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * PropertyChangeSupport sends no event when the old and new values are equal and non-null, so
     * setters can fire on every call.
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Reports a change to one element of an indexed property; equal old and new values send
     * nothing here either.
     */
    protected void fireIndexedPropertyChange(String propertyName, int index, Object oldValue, Object newValue) {
        changeSupport.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
    }
}
