/*
 * Describes a method with a fixed image path and a localized type label. Its parent is the
 * DatabaseObject that the interdependencies model maps to the method's schema.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogMethod;

public final class MethodDelegate extends AbstractDatabaseObjectDelegate
{

  /*
   * (non-Javadoc)
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getImageURL()
   */
  @Override
  public String getImageURL()
  {
    return "/method.gif"; //$NON-NLS-1$
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getTypeText()
   */
  @Override
  public String getTypeText()
  {
    return Messages.MethodDelegate_1;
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
    // The wrapper must hold a TeradataCatalogMethod or null; any other type throws
    // ClassCastException.
    TeradataCatalogMethod method = (TeradataCatalogMethod) databaseObject.getSqlWrapper().getSqlObject();
    if (method != null)
    {
      // The schema is wrapped in a new SQLObjectWrapper, and the model's match is returned. A null
      // method returns null without a lookup.
      dbParent = databaseObject.getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(method.getSchema()));
    }
    return dbParent;
  }
}
