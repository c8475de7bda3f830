/*
 * Adds selecting or deselecting named entries in the source or target list, so entries can be
 * marked before add or remove moves them.
 */
package com.pribedex.datatools.sqldev.models.privileges.util;

import java.util.ArrayList;
import java.util.List;

public class TwinBoxHandlerSelect extends TwinBoxHandler {

  public TwinBoxHandlerSelect(ListMultiSelectionDatabinding source, ListMultiSelectionDatabinding target) {
    super(source, target);
  }

  private void select(List<String> privList, ListMultiSelectionDatabinding listModel, boolean state) {
    List<String> temp = new ArrayList<>();
    for(String priv : privList) {
      if(listModel.getContent().contains(priv)) {
        temp.add(priv);
      }
    }
    
    // Selecting keeps only entries present in the content: [a, x] on content [a, b] selects just
    // a. Deselecting removes the whole given list from the selections.
    if(state) {
      listModel.addSelections(temp);
    }else {
      listModel.removeSelections(privList);
    }
  }
  
  public void selectFromSource(List<String> privList, boolean state) {
    select(privList, getSource(), state);
  }
  
  public void selectFromTarget(List<String> privList, boolean state) {
    select(privList, getTarget(), state);
  }

}
