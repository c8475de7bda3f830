/*
 * Describes a database system with a fixed image path and a localized type label. getParent always
 * returns null, so nothing is reported above a system.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;

public final class DatabaseSystemDelegate extends AbstractDatabaseObjectDelegate
{
  @Override
  public String getImageURL()
  {
    return "/teradata_system.gif"; //$NON-NLS-1$
  }

  /*
   * (non-Javadoc)
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getTypeText()
   */
  @Override
  public String getTypeText()
  {
    // The label comes from Messages, so its text lives in the properties bundle rather than in
    // this class.
    return Messages.DatabaseSystemDelegate_1;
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
