/*
 * Supplies the dependency-editor behaviour for a join index node: an icon path, a localized type
 * label, fixed lists of object types and the handling of one column toggle. The column toggle is
 * always enabled and reads as checked whenever the part's shown table-column collection holds at
 * least one entry. Switching it on shows referred table columns and then gives each shown column
 * its parent chain. Every other action name goes to the base class, and the node reports no
 * parent.
 */
package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;

import java.util.HashMap;
import java.util.Iterator;

public final class JoinIndexDelegate extends AbstractDatabaseObjectPartDelegate
{

    private ObjectType[] allReferringTypes = new ObjectType[] { ObjectType.SCHEMA,
            ObjectType.MACRO, ObjectType.STORED_PROCEDURE };
    private ObjectType[] defaultReferringTypes = new ObjectType[] {
            ObjectType.SCHEMA, ObjectType.MACRO, ObjectType.STORED_PROCEDURE };
    /**
     * getAllReferredToTypes returns this list; the default list below leaves out TABLE_COLUMN,
     * which the column toggle handles instead.
     */
    private ObjectType[] allReferredToTypes = new ObjectType[] {
            ObjectType.USER_DEFINED_FUNCTION, ObjectType.INDEX,
            ObjectType.PRIMARY_INDEX, ObjectType.PRIMARY_KEY,
            ObjectType.PRIMARY_INDEX, ObjectType.TABLE, ObjectType.TABLE_COLUMN };
    private ObjectType[] defaultReferredToTypes = new ObjectType[] {
            ObjectType.USER_DEFINED_FUNCTION, ObjectType.INDEX,
            ObjectType.PRIMARY_INDEX, ObjectType.PRIMARY_INDEX,
            ObjectType.PRIMARY_KEY, ObjectType.TABLE };

    @Override
    public String getImageURL()
    {
        return "/joinindex.gif";
    }

    @Override
    public String getTypeText()
    {
        return Messages.JoinIndexDelegate_1;
    }

    @Override
    public DatabaseObject getParent()
    {
        // Null means this node has no parent object to be placed under.
        return null;
    }

    @Override
    public boolean calculateEnabled(String actionName)
    {
        if ("togglecolumnsaction".equals(actionName))
        {
            return true;
        }
        return super.calculateEnabled(actionName);
    }

    @Override
    public boolean isActionChecked(String actionName)
    {
        if ("togglecolumnsaction".equals(actionName))
        {
            // The checked state comes from what is shown: a null or empty collection gives false,
            // and a collection with one or more columns gives true.
            HashMap<DatabaseObject, String> tableCols = databaseObjectPart
                    .getShownCollection(ObjectType.TABLE_COLUMN);
            if (tableCols != null && tableCols.size() > 0)
            {
                return true;
            }
            return false;
        }
        return super.isActionChecked(actionName);
    }
    @Override
    public void performAction(String actionName, boolean isChecked)
    {
        if ("togglecolumnsaction".equals(actionName))
        {
            if (isChecked)
            {
                // Columns are shown first so the collection read next includes the ones just
                // added.
                databaseObjectPart.showReferred(isChecked,
                        ObjectType.TABLE_COLUMN);
                
                HashMap<DatabaseObject, String> indexCols = databaseObjectPart
                        .getShownCollection(ObjectType.TABLE_COLUMN);
                // if they don't have parents all the way down, set the parents all the way down
                Iterator<DatabaseObject> theCols = indexCols.keySet().iterator();
                DatabaseObject theCol = null;
                // The walk covers the map's keys only; the String values are not used here.
                while (theCols.hasNext())
                {
                    theCol = theCols.next();
                    theCol.addParentObject();
                }
                
            }
            else
            {
                // Unchecking only hides the table columns; any parents set earlier are left as
                // they are by this method.
                databaseObjectPart.showReferred(isChecked,
                        ObjectType.TABLE_COLUMN);
            }
        }
        else
            super.performAction(actionName, isChecked);
    }

    @Override
    public ObjectType[] getDefaultReferredToObjectTypes()
    {
        return defaultReferredToTypes;
    }

    @Override
    public ObjectType[] getDefaultReferringObjectTypes()
    {
        return defaultReferringTypes;
    }

    @Override
    protected ObjectType[] getAllReferredToTypes()
    {
        return allReferredToTypes;
    }
}
