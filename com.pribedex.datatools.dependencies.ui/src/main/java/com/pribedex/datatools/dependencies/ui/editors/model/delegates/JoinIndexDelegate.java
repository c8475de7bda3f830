/*
 * Describes a join index with a fixed image path and a localized type label. Its parent is the
 * DatabaseObject for the schema that holds the index.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogJoinIndex;

public final class JoinIndexDelegate extends AbstractDatabaseObjectDelegate
{

  /*
   * (non-Javadoc)
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getImageURL()
   */
  @Override
  public String getImageURL()
  {
    return "/joinindex.gif"; //$NON-NLS-1$
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getTypeText()
   */
  @Override
  public String getTypeText()
  {
    return Messages.JoinIndexDelegate_1;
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
    // The wrapper must hold a TeradataCatalogJoinIndex or null; any other type fails the cast with
    // ClassCastException.
    TeradataCatalogJoinIndex index = (TeradataCatalogJoinIndex) databaseObject.getSqlWrapper().getSqlObject();
    if (index != null)
    {
      // Like HashIndexDelegate, this resolves to the schema rather than a table. A null index
      // returns null.
      dbParent = databaseObject.getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(index.getSchema()));
    }
    return dbParent;
  }
}
