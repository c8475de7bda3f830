/*
 * Supplies the dependency-editor behaviour for a primary key: an icon path, a localized label, a
 * parent lookup through the key's base table and a column toggle. The toggle is always enabled,
 * and it reads as checked when at least one table column is shown on the part. Checking it first
 * shows referred index columns, then gives every shown table column its parent chain. Unchecking
 * hides table columns, and any other action goes to the base class.
 */
package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogPrimaryKey;

import java.util.HashMap;
import java.util.Iterator;

public final class PrimaryKeyDelegate extends AbstractDatabaseObjectPartDelegate
{

    private ObjectType[] allReferringTypes = new ObjectType[] { ObjectType.TABLE };
    private ObjectType[] defaultReferringTypes = new ObjectType[] { ObjectType.TABLE };
    /**
     * The key refers only to index columns, and the default list is the same as the full list.
     */
    private ObjectType[] allReferredToTypes = new ObjectType[] { ObjectType.INDEX_COLUMN };
    private ObjectType[] defaultReferredToTypes = new ObjectType[] { ObjectType.INDEX_COLUMN };

    @Override
    public String getImageURL()
    {
        return "/primaryKey.gif";
    }

    @Override
    public String getTypeText()
    {
        return Messages.PrimaryKeyDelegate_1;
    }

    
    @Override
    public DatabaseObject getParent()
    {
        // The cast expects a primary key object; a null wrapped object skips the lookup and
        // returns null.
        TeradataCatalogPrimaryKey pk = (TeradataCatalogPrimaryKey) databaseObjectPart
                .getDatabaseObject().getSqlWrapper().getSqlObject();
        if (pk != null)
        {
            // The parent is the model node for the key's base table, found through a new wrapper
            // around that table.
            return databaseObjectPart.getDatabaseObject()
                    .getInterdepenenciesModel().getDatabaseObjectForSqlObject(
                            new SQLObjectWrapper(pk.getBaseTable()));
        }
        return null;
    }

    @Override
    public boolean calculateEnabled(String actionName)
    {
        // Always enabled, whatever is currently shown.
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
            HashMap<DatabaseObject, String> tableCols = databaseObjectPart
                    .getShownCollection(ObjectType.TABLE_COLUMN);
            // For example, no table-column map gives false, an empty map gives false and a map
            // holding two columns gives true.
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
                // Showing runs before the collection is read, so columns added by this call are
                // included in the walk.
                databaseObjectPart.showReferred(isChecked,
                        ObjectType.INDEX_COLUMN);
                
                // The show call may have added no table column (failed or cancelled lookup), so the
                // collection can be null.
                HashMap<DatabaseObject, String> indexCols = databaseObjectPart
                        .getShownCollection(ObjectType.TABLE_COLUMN);
                // if they don't have parents all the way down, set the parents all the way down
                if (indexCols != null)
                {
                    Iterator<DatabaseObject> theCols = indexCols.keySet().iterator();
                    DatabaseObject theCol = null;
                    // The walk calls addParentObject on each key so each column gets its parent
                    // chain; the map values are not read.
                    while (theCols.hasNext())
                    {
                        theCol = theCols.next();
                        theCol.addParentObject();
                    }
                }
            }
            else
            {
                // The unchecked path hides TABLE_COLUMN, the type whose collection drives the
                // checked state above.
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
