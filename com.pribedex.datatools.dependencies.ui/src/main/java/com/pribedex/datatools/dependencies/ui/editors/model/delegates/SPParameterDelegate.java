/*
 * Describes a stored procedure parameter with the shared parameter image path and a localized type
 * label. Its parent is the DatabaseObject that the interdependencies model holds for the
 * parameter's routine.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogParameter;

public final class SPParameterDelegate extends AbstractDatabaseObjectDelegate
{

  /*
   * (non-Javadoc)
   * 
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getImageURL()
   */
  @Override
  public String getImageURL()
  {
    return "/parameter.gif"; //$NON-NLS-1$
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getTypeText()
   */
  @Override
  public String getTypeText()
  {
    return Messages.SPParameterDelegate_1;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getParent()
   */
  @Override
  public DatabaseObject getParent()
  {
    DatabaseObject dbParent = null;
    // This accepts a TeradataCatalogParameter or null, the same type the function and macro
    // parameter delegates cast to; anything else throws ClassCastException.
    TeradataCatalogParameter param = (TeradataCatalogParameter) databaseObject.getSqlWrapper().getSqlObject();
    if (param != null)
    {
      // The three parameter delegates differ only in their type label. A null parameter skips the
      // lookup and returns null.
      dbParent = databaseObject.getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(param.getRoutine()));
    }
    return dbParent;
  }
}
