package com.pribedex.datatools.sqldev.models.privileges.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.WritableValue;

public class ListSingleSelectionDatabinding extends ListBinding {
  /**
   * Value storing the currently selected element 
   */
  private WritableValue selection;
  /**
   * Default constructor, initialising an empty list
   */
  public ListSingleSelectionDatabinding() {
    this(new ArrayList<String>());
  }
  /**
   * @param content
   */
  public ListSingleSelectionDatabinding(List<String> content) {
    super(content);
    // The selection starts as null and is typed as String.
    selection = WritableValue.withValueType(String.class);
  }
  
  /*
   * setContent will set the first element of the list as selection, if the list is not empty
   * (non-Javadoc)
   * @see com.pribedex.datatools.sqldev.models.privileges.util.ListBinding#setContent(java.util.List)
   */
  @Override
  public void setContent(List<String> content) {
    // An empty list changes nothing: old content and selection are kept. A null list throws
    // NullPointerException here.
    if(content.size() > 0){
      super.setContent(content);
      // The first entry becomes the selection, e.g. ["a", "b"] selects "a".
      setSelection(new WritableValue(this.getContent().get(0), String.class));
    }
  }
  
  /**
   * Sets the selection
   * @param writableValue the value holding the selection to set
   */
  public void setSelection(WritableValue writableValue) {
    // Copies only the value, so listeners registered on this instance stay attached.
    selection.doSetValue(writableValue.doGetValue());
  }
  /**
   * @return the selection
   */
  public WritableValue getSelection() {
    return selection;
  }
  /* Methods for the view */
  public final void clearSelection() {
    selection.doSetValue(null);
  }
  /**
   * Add a selection listener
   * @param listener
   */
  public final void addSelectionListener(IValueChangeListener listener) {
    selection.addValueChangeListener(listener);
  }
  /**
   * Remove a selection listener
   * @param listener the listener to remove
   */
  public final void removeSelectionListener(IValueChangeListener listener) {
    selection.removeValueChangeListener(listener);
  }
}
