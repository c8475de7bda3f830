package com.pribedex.datatools.sqldev.models.privileges.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;

/**
 * Content plus a separate list of selected strings. Each list has an observable over it for view
 * listeners.
 */
public class ListMultiSelectionDatabinding extends ListBinding {
  /**
   * List storing the list selections 
   */
  private List<String> contentSelections;
  private IObservableList contentSelectionsList;
  
  /**
   * Default constructor, initialising empty lists
   */
  public ListMultiSelectionDatabinding() {
    this(new ArrayList<String>());
  }
  /**
   * @param content
   */
  public ListMultiSelectionDatabinding(List<String> content) {
    super(content);
    // Selections always start empty, whatever content is passed in.
    this.contentSelections = new ArrayList<String>();
    this.contentSelectionsList = new WritableList(contentSelections, String.class);
  }
  /**
   * @return the selection
   */
  public final List<String> getContentSelections() {
    return contentSelections;
  }
  /**
   * Sets the selection
   * @param contentSelections the selection to set
   */
  public final void setContentSelections(List<String> contentSelections) {
    // The given entries are copied into the existing list, so contentSelectionsList and its
    // listeners keep wrapping the same list that removeSelections() reads.
    List<String> selections = new ArrayList<String>(contentSelections);
    this.contentSelectionsList.clear();
    this.contentSelectionsList.addAll(selections);
  }
  /**
   * @return the selection
   */
  public final IObservableList getContentSelectionsList() {
    return contentSelectionsList;
  }
  /**
   * Sets the selection
   * @param contentSelectionsList the selection to set
   */
  public final void setContentSelectionsList(IObservableList contentSelectionsList) {
    this.contentSelectionsList = contentSelectionsList;
  }
  /* Methods for the view */
  
  /**
   * Remove the selections from the content list
   */
  public final void removeSelections() {
    // Reads the plain selection list and removes every equal content entry, duplicates included.
    // The selection list itself is left unchanged.
    this.contentList.removeAll(this.contentSelections);
  }
  /**
   * Remove a given set of elements from the selections list
   */
  public final void removeSelections(List<String> selections) {
    // Entries that are not currently selected are ignored.
    this.contentSelectionsList.removeAll(selections);
  }
  /**
   * Remove all elements from the selections list
   */
  public final void clearSelections() {
    this.contentSelectionsList.clear();
  }
  /**
   * Add new selections to the selections list
   * @param selections
   */
  public final void addSelections(List<String> selections) {
    this.contentSelectionsList.addAll(selections);
  }
  /**
   * Add a selection listener to the list
   * @param selectionListener
   */
  public final void addSelectionListener(IListChangeListener selectionListener) {
    this.contentSelectionsList.addListChangeListener(selectionListener);
  }
  /**
   * Remove a selection listener from the list
   * @param selectionListener the listener to remove
   */
  public final void removeSelectionListener(IListChangeListener selectionListener) {
    this.contentSelectionsList.removeListChangeListener(selectionListener);
  }
}
