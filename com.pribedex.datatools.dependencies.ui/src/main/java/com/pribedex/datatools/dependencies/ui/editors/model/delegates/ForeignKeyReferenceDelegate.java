/*
 * Describes a foreign key with a fixed image path and a localized type label. Its parent is the
 * DatabaseObject that the interdependencies model maps to the key's base table.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogForeignKey;

public final class ForeignKeyReferenceDelegate extends AbstractDatabaseObjectDelegate
{

  /*
   * (non-Javadoc)
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getImageURL()
   */
  @Override
  public String getImageURL()
  {
    return "/fk.gif"; //$NON-NLS-1$
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getTypeText()
   */
  @Override
  public String getTypeText()
  {
    return Messages.ForeignKeyReferenceDelegate_1;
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
    // The wrapper must hold a TeradataCatalogForeignKey or null; any other type fails the cast
    // with ClassCastException.
    TeradataCatalogForeignKey fk = (TeradataCatalogForeignKey) databaseObject.getSqlWrapper().getSqlObject();
    if (fk != null)
    {
      // The parent is the model's match for the base table. A null foreign key skips the lookup,
      // and the result stays null.
      dbParent = databaseObject.getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(fk.getBaseTable()));
    }
    return dbParent;
  }
}
