/*
 * Describes a macro parameter with the shared parameter image path and a localized type label. Its
 * parent is the DatabaseObject that the interdependencies model holds for the routine returned by
 * the parameter.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogParameter;

public final class MacroParameterDelegate extends AbstractDatabaseObjectDelegate
{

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
    return Messages.MacroParameterDelegate_1;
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
    // The function and stored procedure parameter delegates use the same parameter type. Any other
    // object in the wrapper throws ClassCastException.
    TeradataCatalogParameter param = (TeradataCatalogParameter) databaseObject.getSqlWrapper().getSqlObject();
    if (param != null)
    {
      // A null parameter skips the model lookup and returns null.
      dbParent = databaseObject.getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(param.getRoutine()));
    }
    return dbParent;
  }
}
