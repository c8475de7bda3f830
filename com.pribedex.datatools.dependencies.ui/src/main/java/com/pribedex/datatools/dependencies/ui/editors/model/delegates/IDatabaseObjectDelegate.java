package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;

/**
 * The Public interface for Database Object Delegates 
 * 
 */
public interface IDatabaseObjectDelegate
{
  /**
   * Sets the database object for this delegate
   * 
   * @param databaseObject
   */
  public void setDatabaseObject(DatabaseObject databaseObject);

  /**
   * method to get the Type of this Delegate
   * 
   * @return the type text of this DatabaseObject
   */
  public String getTypeText();

  /**
   * @return the URL for the image for this DatabaseObject
   */
  public String getImageURL();

  /**
   * @return the Name of this DatabaseObject
   */
  public String getName();
  
  /**
   * Method to return the parent for this sql object, if any. Does not set the parent of this sql object/database object
   * 
   * @return the parent of this sql object (or null if there is none)
   */
  public DatabaseObject getParent();
}
