/*
 * Describes a function parameter with the shared parameter image path and a localized type label.
 * Its parent is the DatabaseObject that the interdependencies model holds for the routine returned
 * by the parameter.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogParameter;

public final class FunctionParameterDelegate extends AbstractDatabaseObjectDelegate
{

  /*
   * (non-Javadoc)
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
    return Messages.FunctionParameterDelegate_1;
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
    // The cast accepts only a TeradataCatalogParameter or null. The macro and stored procedure
    // parameter delegates cast to the same type.
    TeradataCatalogParameter param = (TeradataCatalogParameter) databaseObject.getSqlWrapper().getSqlObject();
    if (param != null)
    {
      // A null parameter returns null without consulting the model; otherwise the model's match
      // for the routine is returned as is.
      dbParent = databaseObject.getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(param.getRoutine()));
    }
    return dbParent;
  }
}
