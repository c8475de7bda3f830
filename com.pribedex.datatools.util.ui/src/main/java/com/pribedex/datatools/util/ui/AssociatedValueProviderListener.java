/*
 * Callback that receives the provider and the value just set on it.
 */
package com.pribedex.datatools.util.ui;

public abstract interface AssociatedValueProviderListener
{
  public abstract void valueChanged(AssociatedValueProvider source, Object newValue);
}
