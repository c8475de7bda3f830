/*
 * Base model pairing a plain string list with an observable list built over it, so views can
 * register list-change listeners and edits made through the model's methods reach them. Subclasses
 * add selection state on top. setContent, addAll and clearContent change entries through the
 * observable list, while getContent exposes the plain list for reading.
 */
package com.pribedex.datatools.sqldev.models.privileges.util;

import com.pribedex.datatools.sqldev.models.AbstractModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;

public abstract class ListBinding extends AbstractModel {

  protected List<String> content;
  protected IObservableList contentList;

  public ListBinding() {
    this(new ArrayList<String>());
  }
  /**
   * @param content
   */
  public ListBinding(List<String> content) {
    this.content = content;
    this.contentList = new WritableList(this.content, String.class);
  }
  /**
   * @return the content
   */
  public final List<String> getContent() {
    return content;
  }
  /**
   * @param content the content to set
   */
  public void setContent(List<String> content) {
    // Passing the list already held does nothing. Another list has its entries copied in after a
    // clear, so the held list object stays the same and listeners see the change.
    if (content != this.content) {
      this.contentList.clear();
      this.contentList.addAll(content);
    }
  }
  /**
   * @return the contentList
   */
  public final IObservableList getContentList() {
    return contentList;
  }
  /**
   * @param contentList the contentList to set
   */
  public final void setContentList(IObservableList contentList) {
    this.contentList = contentList;
  }
  /* Methods for the views */
  
  public final void addAll(List<String> additions) {
    this.contentList.addAll(additions);
  }
  
  public final void clearContent() {
    this.contentList.clear();
    this.content.clear();
  }
  
  public final void addContentListener(IListChangeListener listener) {
    this.contentList.addListChangeListener(listener);
  }
  public final void removeContentListener(IListChangeListener listener) {
    this.contentList.removeListChangeListener(listener);
  }
}
