package com.pribedex.datatools.sqldev.models.privileges.util;

/**
 * Moves strings between two list models, as behind a pair of list boxes with add and remove
 * buttons.
 */
public class TwinBoxHandler {
  private ListMultiSelectionDatabinding source;
  private ListMultiSelectionDatabinding target;
  
  /**
   * @param source
   * @param target
   */
  public TwinBoxHandler(ListMultiSelectionDatabinding source, ListMultiSelectionDatabinding target){
    this.source = source;
    this.target = target;
  }
  /* Getters and setters */
  /**
   * @param source the source to set
   */
  public void setSource(ListMultiSelectionDatabinding source) {
    this.source = source;
  }
  /**
   * @return the source
   */
  public ListMultiSelectionDatabinding getSource() {
    return source;
  }
  /**
   * @param target the target to set
   */
  public void setTarget(ListMultiSelectionDatabinding target) {
    this.target = target;
  }
  /**
   * @return the target
   */
  public ListMultiSelectionDatabinding getTarget() {
    return target;
  }
  /* Backend methods */
  
  /**
   * Move the selected elements from the source to the target
   */
  private void moveSrcSelectionsToTarget() {
    // The selection list is not cleared afterwards, so moved entries stay selected in the source.
    // Entries already in the target are added a second time.
    this.target.addAll(this.source.getContentSelections());
    this.source.removeSelections();
  }
  /**
   * Move the selected elements from the target to the source
   */
  private void moveTargetSelectionsToSrc() {
    this.source.addAll(this.target.getContentSelections());
    this.target.removeSelections();
  }
  /**
   * Move all elements from the source to the target
   */
  private void moveAllSrcToTarget() {
    // Must run before clearContent(). getContent() returns the live list, and clearing it first
    // would leave nothing to add.
    this.target.addAll(this.source.getContent());
    this.source.clearContent();
  }
  /**
   * Move all elements from the target to the source
   */
  private void moveAllTargetToSrc() {
    this.source.addAll(this.target.getContent());
    this.target.clearContent();
  }
  
  /* Methods for the view */
  /**
   * Action associated to ADD button
   */
  public void add() {
    moveSrcSelectionsToTarget();
  }
  /**
   * Action associated to the REMOVE button
   */
  public void remove() {
    moveTargetSelectionsToSrc();
  }
  /**
   * Action associated to the ADD ALL button
   */
  public void addAll() {
    moveAllSrcToTarget();
  }
  /**
   * Action associated to the REMOVE ALL button
   */
  public void removeAll() {
    moveAllTargetToSrc();
  }
}
