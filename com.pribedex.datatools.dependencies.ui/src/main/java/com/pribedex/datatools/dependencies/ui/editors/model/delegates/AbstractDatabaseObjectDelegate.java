/*
 * Base class for the delegates. It holds the DatabaseObject a delegate describes and builds the
 * display name from the SQL wrapper, while subclasses supply the type text, image path and parent
 * lookup. setDatabaseObject must be called before getName or any subclass method that reads the
 * field.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;

public abstract class AbstractDatabaseObjectDelegate implements IDatabaseObjectDelegate
{
  /**
   * Assigned only through setDatabaseObject; subclasses read it to reach the SQL wrapper and the
   * interdependencies model.
   */
  protected DatabaseObject databaseObject;

  /**
   * @return the Name of this DatabaseObject
   */
  @Override
  public String getName()
  {
    String name = databaseObject.getSqlWrapper().getObjectName();
    // An empty object name is replaced by the localized fallback label. A null name is returned
    // unchanged, because equals is called on the literal rather than on name.
    if("".equals(name)){
      name = Messages.AbstractDatabaseObjectDelegate_1;
    }
    return name;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate#setDatabaseObject(com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject)
   */
  @Override
  public void setDatabaseObject(DatabaseObject databaseObject)
  {
    this.databaseObject = databaseObject;
  }

}
