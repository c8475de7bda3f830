/*
 * Describes a check constraint with a fixed image path and a localized type label. Its parent is
 * the DatabaseObject that the interdependencies model maps to the constraint's base table.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogCheckConstraint;

public final class CheckConstraintDelegate extends AbstractDatabaseObjectDelegate
{

  /*
   * (non-Javadoc)
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getImageURL()
   */
  @Override
  public String getImageURL()
  {
    return "/check.gif"; //$NON-NLS-1$
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getTypeText()
   */
  @Override
  public String getTypeText()
  {
    return Messages.CheckConstraintDelegate_1;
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
    // The wrapped SQL object must be a TeradataCatalogCheckConstraint or null, since any other
    // type fails the cast with ClassCastException. The factory gives this delegate only objects
    // typed CHECK_CONSTRAINT.
    TeradataCatalogCheckConstraint check = (TeradataCatalogCheckConstraint) databaseObject.getSqlWrapper().getSqlObject();
    if (check != null)
    {
      // The base table is wrapped in a new SQLObjectWrapper for the lookup, and the model's result
      // is returned as is. A null constraint skips the lookup and returns null.
      dbParent = databaseObject.getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(check.getBaseTable()));
    }
    return dbParent;
  }
}
