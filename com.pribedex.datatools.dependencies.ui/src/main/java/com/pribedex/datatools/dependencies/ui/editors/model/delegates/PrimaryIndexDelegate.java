/*
 * Describes a primary index with a fixed image path and a localized type label. Its parent is the
 * DatabaseObject that the interdependencies model holds for the indexed table.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogPrimaryIndex;

public final class PrimaryIndexDelegate extends AbstractDatabaseObjectDelegate
{

  /*
   * (non-Javadoc)
   * 
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getImageURL()
   */
  @Override
  public String getImageURL()
  {
    return "/primaryindex.gif"; //$NON-NLS-1$
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getTypeText()
   */
  @Override
  public String getTypeText()
  {
    return Messages.PrimaryIndexDelegate_1;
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
    // The wrapper must hold a TeradataCatalogPrimaryIndex or null; any other type throws
    // ClassCastException.
    TeradataCatalogPrimaryIndex pi = (TeradataCatalogPrimaryIndex) databaseObject.getSqlWrapper().getSqlObject();
    if (pi != null)
    {
      // Like IndexDelegate, this is parented by the table, whereas the hash and join index
      // delegates use the schema. A null index returns null.
      dbParent = databaseObject.getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(pi.getTable()));
    }
    return dbParent;
  }

}
