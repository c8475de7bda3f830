/*
 * Describes a column in a foreign key reference with the shared column image path and a localized
 * type label. Its parent is the DatabaseObject that the interdependencies model holds for the
 * column's table.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogColumn;

public final class ForeignKeyReferenceColumnDelegate extends AbstractDatabaseObjectDelegate
{
  /*
   * (non-Javadoc)
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getImageURL()
   */
  @Override
  public String getImageURL()
  {
    return "/columns.gif"; //$NON-NLS-1$
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getTypeText()
   */
  @Override
  public String getTypeText()
  {
    return Messages.ForeignKeyReferenceColumnDelegate_1;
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
    // The wrapped SQL object must be a TeradataCatalogColumn or null; any other type throws
    // ClassCastException here.
    TeradataCatalogColumn col = (TeradataCatalogColumn) databaseObject.getSqlWrapper().getSqlObject();
    if (col != null)
    {
      // The table is wrapped in a new SQLObjectWrapper, and the parent is whatever the model
      // returns for it. A null column skips the lookup and returns null.
      dbParent = databaseObject.getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(col.getTable()));
    }
    return dbParent;
  }
}
