/*
 * Describes a primary key with a fixed image path and a localized type label. Its parent is the
 * DatabaseObject that the interdependencies model maps to the key's base table.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogPrimaryKey;

public final class PrimaryKeyDelegate extends AbstractDatabaseObjectDelegate
{

  /*
   * (non-Javadoc)
   * 
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getImageURL()
   */
  @Override
  public String getImageURL()
  {
    return "/primaryKey.gif"; //$NON-NLS-1$
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getTypeText()
   */
  @Override
  public String getTypeText()
  {
    return Messages.PrimaryKeyDelegate_1;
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
    // The wrapper must hold a TeradataCatalogPrimaryKey or null; any other type throws
    // ClassCastException.
    TeradataCatalogPrimaryKey pk = (TeradataCatalogPrimaryKey) databaseObject.getSqlWrapper().getSqlObject();
    if (pk != null)
    {
      // This uses the same base-table lookup as the foreign key and check constraint delegates. A
      // null key returns null.
      dbParent = databaseObject.getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(pk.getBaseTable()));
    }
    return dbParent;
  }
}
