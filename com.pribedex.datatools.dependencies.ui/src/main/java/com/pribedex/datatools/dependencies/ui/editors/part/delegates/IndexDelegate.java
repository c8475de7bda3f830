/*
 * Supplies index-specific behavior for a DatabaseObjectPart: a fixed icon, a localized type label,
 * the owning table as parent, tables as the referring type and index columns as the referred-to
 * type. It also handles togglecolumnsaction itself: the action is always enabled, shows as checked
 * when any table or index columns are shown, and shows or hides columns when run. Every other
 * action name is passed to the superclass.
 */
package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogIndex;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Delegate for Indexes
 */
public final class IndexDelegate extends AbstractDatabaseObjectPartDelegate {
    // all types that could refer to this type of object (Table)
    private ObjectType[] allReferringTypes = { ObjectType.TABLE };

    // default types for referring object types
    private ObjectType[] defaultReferringTypes = { ObjectType.TABLE };

    // all types for referred-to object types
    private ObjectType[] allReferredToTypes = { ObjectType.INDEX_COLUMN };

    // default types for referred-to object types
    private ObjectType[] defaultReferredToTypes = { ObjectType.INDEX_COLUMN };

    @Override
    public String getImageURL() {
        return "/index.gif"; //$NON-NLS-1$
    }

    @Override
    public String getTypeText() {
        return Messages.IndexDelegate_1;
    }

    @Override
    public DatabaseObject getParent() {
        // The wrapped SQL object is cast to an index, and the index's table is wrapped and looked
        // up in the interdependencies model to find the parent; a missing SQL object gives no
        // parent.
        TeradataCatalogIndex index = (TeradataCatalogIndex) databaseObjectPart.getDatabaseObject().getSqlWrapper()
                .getSqlObject();
        if (index != null) {
            return databaseObjectPart.getDatabaseObject().getInterdepenenciesModel()
                    .getDatabaseObjectForSqlObject(new SQLObjectWrapper(index.getTable()));
        }
        return null;
    }

    @Override
    public boolean calculateEnabled(String action) {
        if ("togglecolumnsaction".equals(action))
            return true;
        else
            return super.calculateEnabled(action);
    }

    @Override
    public boolean isActionChecked(String action) {
        if ("togglecolumnsaction".equals(action)) {

            HashMap<DatabaseObject, String> tableCols = databaseObjectPart
                    .getShownCollection(ObjectType.TABLE_COLUMN);
            HashMap<DatabaseObject, String> indexCols = databaseObjectPart
                    .getShownCollection(ObjectType.INDEX_COLUMN);
            // The toggle counts as checked if either collection has at least one entry, and a null
            // collection counts as empty, so with no table or index columns shown the box is
            // clear.
            if (((tableCols != null) && (tableCols.size() > 0)) || ((indexCols != null) && (indexCols.size() > 0))) {
                return true;
            } else {
                return false;
            }
        } else {
            return super.isActionChecked(action);

        }

    }

    @Override
    public void performAction(String action, boolean checked) {
        if ("togglecolumnsaction".equals(action)) {
            // Enable the referred index columns, then add each shown table
            // column's parent object.
            if (checked) {
                databaseObjectPart.showReferred(checked, ObjectType.INDEX_COLUMN);
                // Showing turns on only index columns, but the walk below reads the table column
                // collection, so it adds parents only for table columns that are already shown; a
                // null collection skips the walk.
                HashMap<DatabaseObject, String> indexCols = databaseObjectPart
                        .getShownCollection(ObjectType.TABLE_COLUMN);

                if (indexCols != null) {
                    for (Iterator<DatabaseObject> theCols = indexCols.keySet().iterator(); theCols.hasNext();) {
                        DatabaseObject theCol = theCols.next();
                        theCol.addParentObject();
                    }
                }
            } else {
                // Restore the columns and the index representation
                databaseObjectPart.showReferred(checked, ObjectType.TABLE_COLUMN);
                // Hiding clears both table and index columns, the same two collections that
                // isActionChecked reads.
                databaseObjectPart.showReferred(checked, ObjectType.INDEX_COLUMN);
            }
        } else {

            super.performAction(action, checked);

        }
    }

    @Override
    public ObjectType[] getDefaultReferredToObjectTypes() {
        return defaultReferredToTypes;
    }

    @Override
    public ObjectType[] getDefaultReferringObjectTypes() {
        return defaultReferringTypes;
    }

    @Override
    protected ObjectType[] getAllReferredToTypes() {
        return allReferredToTypes;
    }
}
