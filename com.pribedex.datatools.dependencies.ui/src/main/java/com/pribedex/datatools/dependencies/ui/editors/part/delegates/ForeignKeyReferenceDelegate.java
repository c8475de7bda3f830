package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogForeignKey;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Delegate for Foreign Key References
 */
public final class ForeignKeyReferenceDelegate extends AbstractDatabaseObjectPartDelegate {
    // all types that could refer to this type of object (Table)
    private ObjectType[] allReferringTypes = { ObjectType.TABLE };

    // default types for referring object types
    private ObjectType[] defaultReferringTypes = { ObjectType.TABLE };

    // all types for referred-to object types
    private ObjectType[] allReferredToTypes = { ObjectType.TABLE, ObjectType.PRIMARY_INDEX, ObjectType.INDEX,
            ObjectType.FOREIGN_KEY_REFERENCE_COLUMN, ObjectType.TABLE_COLUMN };

    // default types for referred-to object types: table,
    // primary index, and indexes
    private ObjectType[] defaultReferredToTypes = { ObjectType.TABLE, ObjectType.PRIMARY_INDEX, ObjectType.INDEX };

    @Override
    public String getImageURL() {
        return "/fk.gif"; //$NON-NLS-1$
    }

    @Override
    public String getTypeText() {
        return Messages.ForeignKeyReferenceDelegate_1;
    }

    @Override
    public DatabaseObject getParent() {
        // Assumes the wrapped SQL object is a TeradataCatalogForeignKey.
        TeradataCatalogForeignKey fk = (TeradataCatalogForeignKey) databaseObjectPart.getDatabaseObject()
                .getSqlWrapper().getSqlObject();
        if (fk != null) {
            // The parent is the key's base table, not the table it references.
            return databaseObjectPart.getDatabaseObject().getInterdepenenciesModel()
                    .getDatabaseObjectForSqlObject(new SQLObjectWrapper(fk.getBaseTable()));
        }
        return null;
    }

    @Override
    public boolean calculateEnabled(String action) {
        // The toggle columns action is always enabled for foreign keys. The name match is exact
        // and case-sensitive.
        if ("togglecolumnsaction".equals(action))
            return true;
        else
            return super.calculateEnabled(action);
    }

    @Override
    public boolean isActionChecked(String action) {
        if ("togglecolumnsaction".equals(action)) {

            // Checked exactly when at least one table column is currently shown. A null or empty
            // collection means unchecked.
            HashMap<DatabaseObject, String> tableCols = databaseObjectPart
                    .getShownCollection(ObjectType.TABLE_COLUMN);
            if ((tableCols != null) && (tableCols.size() > 0)) {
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
        // The toggle columns action shows or hides the referred-to table columns.
        if ("togglecolumnsaction".equals(action)) {
            // Enable the referred columns, then add each column's parent object.
            if (checked) {
                // Columns must be shown before the shown collection is read, so the loop below
                // sees the newly added ones.
                databaseObjectPart.showReferred(checked, ObjectType.TABLE_COLUMN);
                HashMap<DatabaseObject, String> indexCols = databaseObjectPart
                        .getShownCollection(ObjectType.TABLE_COLUMN);

                // Each shown column also brings in its parent object. No column shown leaves the
                // collection null.
                if (indexCols != null) {
                    for (Iterator<DatabaseObject> theCols = indexCols.keySet().iterator(); theCols.hasNext();) {
                        DatabaseObject theCol = theCols.next();
                        theCol.addParentObject();
                    }
                }
            } else {
                // Restore the columns representation
                databaseObjectPart.showReferred(checked, ObjectType.TABLE_COLUMN);
            }
        } else {

            // Any other action keeps the superclass behaviour.
            super.performAction(action, checked);

        }
    }

    /**
     * Defaults leave out both column types, so columns appear only through the toggle columns
     * action.
     */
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
