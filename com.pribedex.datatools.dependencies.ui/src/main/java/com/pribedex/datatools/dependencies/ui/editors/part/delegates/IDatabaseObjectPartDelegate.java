package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;

import java.util.List;

/**
 * Interface for getting or setting information in a DatabaseObjectPart. This
 * interface provides commands to obtain information from the database object,
 * or to perform operations on the DatabaseObjectPart. There should be a
 * delegate implementation for each database object to deal with type-specific
 * operations; for example, a column will need a different delegate than a
 * function will, since the database object behavior varies between object
 * types.
 */
public interface IDatabaseObjectPartDelegate {

    /**
     * Sets the DatabaseObjectPart this delegate manages.
     * 
     * @param databaseObjectPart
     *            This delegate should only be used for this DatabaseObjectPart.
     */
    void setDatabaseObjectPart(DatabaseObjectPart databaseObjectPart);

    /**
     * Returns a textual description of the database object type for this
     * delegate.
     * 
     * @return The text description of the database object type.
     */
    String getTypeText();

    /**
     * Returns a list of the delegate's action names.
     * 
     * @return A list of action names.
     */
    List<String> getActionNames();

    /**
     * Returns the image URL representing the database object part.
     * 
     * @return The image URL of a representative image
     */
    String getImageURL();

    /**
     * Returns the name of the database object part.
     * 
     * @return The name of the database object part.
     */
    String getName();

    /**
     * Returns the parent database object of the database object.
     * 
     * @return The parent database object
     */
    DatabaseObject getParent();

    /**
     * Returns whether or not a specified action is enabled for this database
     * object.
     * 
     * @param action
     *            The action to evaluate
     * @return TRUE if enabled or FALSE if not
     */
    boolean calculateEnabled(String action);

    /**
     * Returns whether or not a specified action checkbox is to be set for this
     * database object.
     * 
     * @param action
     *            The action to evaluate
     * @return TRUE if checked or FALSE if not
     */
    boolean isActionChecked(String action);

    /**
     * Performs the specified action on the database object.
     * 
     * @param action
     *            The name of the action to perform.
     * @param checked
     *            True if the action checkbox should be set to checked, false if
     *            unchecked.
     */
    void performAction(String action, boolean checked);

    /**
     * Returns the default referred to types for this object.
     * 
     * @return The set of object referred-to types
     */
    ObjectType[] getDefaultReferredToObjectTypes();

    /**
     * Returns the default referring types for this object.
     * 
     * @return The set of object referring types
     */
    ObjectType[] getDefaultReferringObjectTypes();

}
