/*
 * Holds one value and notifies every registered listener, in registration order, each time
 * setObject is called, even if the value is unchanged.
 */
package com.pribedex.datatools.util.ui;

import java.util.ArrayList;

public final class AssociatedValueProvider
{
  private Object theObject;

  /**
   * Duplicates are allowed, and remove drops only the first occurrence.
   */
  private ArrayList<AssociatedValueProviderListener> listeners = new ArrayList<AssociatedValueProviderListener>();

  public void setObject(Object newObject)
  {
    theObject = newObject;

    for (AssociatedValueProviderListener l : listeners) {
      l.valueChanged(this, theObject);
    }
  }

  public Object getObject()
  {
    return theObject;
  }

  public void addAssociatedValueProviderListener(AssociatedValueProviderListener l)
  {
    listeners.add(l);
  }

  public void removeAssociatedValueProviderListener(AssociatedValueProviderListener l)
  {
    listeners.remove(l);
  }

}
