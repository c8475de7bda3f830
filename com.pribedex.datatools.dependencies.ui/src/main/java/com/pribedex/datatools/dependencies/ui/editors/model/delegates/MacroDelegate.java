/*
 * Describes a macro with a fixed image path and a localized type label. Its parent is the
 * DatabaseObject that the interdependencies model holds for the macro's schema.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogMacro;

public final class MacroDelegate extends AbstractDatabaseObjectDelegate
{
  @Override
  public String getImageURL()
  {
    return "/macro.gif"; //$NON-NLS-1$
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#getTypeText()
   */
  @Override
  public String getTypeText()
  {
    return Messages.MacroDelegate_1;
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
    // The wrapper must hold a TeradataCatalogMacro or null; otherwise the cast throws
    // ClassCastException.
    TeradataCatalogMacro macro = (TeradataCatalogMacro) databaseObject.getSqlWrapper().getSqlObject();
    if (macro != null)
    {
      // The schema is wrapped in a new SQLObjectWrapper for the lookup. A null macro returns null
      // without a lookup.
      dbParent = databaseObject.getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(macro.getSchema()));
    }
    return dbParent;
  }
}
