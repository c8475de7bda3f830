/*
 * Describes a hash index with a fixed image path and a localized type label. Its parent is the
 * DatabaseObject for the index's schema, not for a table.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogHashIndex;

public final class HashIndexDelegate extends AbstractDatabaseObjectDelegate
{

  /*
   * (non-Javadoc)
   * 
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getImageURL()
   */
  @Override
  public String getImageURL()
  {
    return "/hashindex.gif"; //$NON-NLS-1$
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getTypeText()
   */
  @Override
  public String getTypeText()
  {
    return Messages.HashIndexDelegate_1;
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
    // Only a TeradataCatalogHashIndex or null may be wrapped here; any other type throws
    // ClassCastException.
    TeradataCatalogHashIndex index = (TeradataCatalogHashIndex) databaseObject.getSqlWrapper().getSqlObject();
    if (index != null)
    {
      // IndexDelegate climbs to the table, but this climbs to the schema. The model's result is
      // returned as is, and a null index gives null.
      dbParent = databaseObject.getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(index.getSchema()));
    }
    return dbParent;
  }
}
