/*
 * Describes an index with a fixed image path and a localized type label. Its parent is the
 * DatabaseObject that the interdependencies model maps to the indexed table.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogIndex;

public final class IndexDelegate extends AbstractDatabaseObjectDelegate
{

  /*
   * (non-Javadoc)
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getImageURL()
   */
  @Override
  public String getImageURL()
  {
    return "/index.gif"; //$NON-NLS-1$
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getTypeText()
   */
  @Override
  public String getTypeText()
  {
    return Messages.IndexDelegate_1;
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
    // The wrapped object must be a TeradataCatalogIndex or null; any other type throws
    // ClassCastException.
    TeradataCatalogIndex index = (TeradataCatalogIndex) databaseObject.getSqlWrapper().getSqlObject();
    if (index != null)
    {
      // The table is wrapped in a fresh SQLObjectWrapper for the lookup. A null index skips the
      // lookup and returns null.
      dbParent = databaseObject.getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(index.getTable()));
    }
    return dbParent;
  }
}
