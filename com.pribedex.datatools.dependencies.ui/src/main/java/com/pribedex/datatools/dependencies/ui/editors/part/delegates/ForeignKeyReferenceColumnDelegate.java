package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogColumn;

/**
 * Delegate for foreign key reference columns. Implements only methods specific
 * to (or that differ from) column delegates.
 */
public final class ForeignKeyReferenceColumnDelegate extends AbstractDatabaseObjectPartDelegate {
    // all types that could refer to this type of object (Foreign Key Reference)
    private ObjectType[] allReferringTypes = { ObjectType.FOREIGN_KEY_REFERENCE };

    // default types for referring object types
    private ObjectType[] defaultReferringTypes = { ObjectType.FOREIGN_KEY_REFERENCE };

    // all types for referred-to object types
    private ObjectType[] allReferredToTypes = {};

    // default types for referred-to object types
    private ObjectType[] defaultReferredToTypes = {};

    @Override
    public String getImageURL() {
        return "/columns.gif"; //$NON-NLS-1$
    }

    @Override
    public String getTypeText() {
        return Messages.ForeignKeyReferenceColumnDelegate_1;
    }

    @Override
    public DatabaseObject getParent() {
        // Assumes the wrapped SQL object is a TeradataCatalogColumn; any other type throws
        // ClassCastException.
        TeradataCatalogColumn col = (TeradataCatalogColumn) databaseObjectPart.getDatabaseObject().getSqlWrapper()
                .getSqlObject();
        if (col != null) {
            // The parent is the model object for the table that owns this column.
            return databaseObjectPart.getDatabaseObject().getInterdepenenciesModel()
                    .getDatabaseObjectForSqlObject(new SQLObjectWrapper(col.getTable()));
        }
        // Reached when the wrapper holds no SQL object.
        return null;
    }

    @Override
    public ObjectType[] getDefaultReferredToObjectTypes() {
        // Empty: a foreign key reference column shows nothing it refers to by default.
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
