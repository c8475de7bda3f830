package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;

/**
 * The default Delegate when there isn't a more Specific one available
 * 
 */
public final class DefaultDelegate extends AbstractDatabaseObjectDelegate
{

 

  @Override
  public String getImageURL()
  {
    return "/Interdependency.gif";
  }

  /*
   * (non-Javadoc)
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getTypeText()
   */
  @Override
  public String getTypeText()
  {
    // Falls back to the enum's own text, so this label is not localized. A null object type also
    // ends up here and throws NullPointerException.
    return databaseObject.getSqlWrapper().getObjectType().toString();
  }

  /*
   * (non-Javadoc)
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getParent()
   */
  @Override
  public DatabaseObject getParent()
  {
    //always null
    return null;
  }

  
 

}
