/*
 * Supplies the icon, label, parent and dependency types for a view column in the dependency
 * editor. The parent is the editor object that the interdependencies model holds for the column's
 * table, found by wrapping the table in an SQLObjectWrapper. By default only views are shown as
 * referring to a view column.
 */
package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogColumn;

public final class ViewColumnDelegate extends AbstractDatabaseObjectPartDelegate {

    private CatalogUtils.ObjectType[] allReferringTypes = {CatalogUtils.ObjectType.VIEW};
    private CatalogUtils.ObjectType[] defaultReferringTypes = {CatalogUtils.ObjectType.VIEW};
    /**
     * Both referred-to arrays are empty, so neither the default nor the full list offers any type
     * for a view column to depend on.
     */
    private CatalogUtils.ObjectType[] allReferredToTypes = {};
    private CatalogUtils.ObjectType[] defaultReferredToTypes = {};


    @Override
    public String getImageURL() {
        return "/columns.gif";
    }

    @Override
    public String getTypeText() {
        return Messages.ViewColumnDelegate_1;
    }


    @Override
    public DatabaseObject getParent() {

        DatabaseObject result;
        TeradataCatalogColumn col = (TeradataCatalogColumn) databaseObjectPart.getDatabaseObject().getSqlWrapper().getSqlObject();
        // A null wrapped column gives a null parent instead of a model lookup.
        if (col != null)
            result = databaseObjectPart.getDatabaseObject().getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(col.getTable()));
        else
            result = null;
        return result;
    }

    @Override
    public CatalogUtils.ObjectType[] getDefaultReferredToObjectTypes() {
        return defaultReferredToTypes;
    }

    @Override
    public CatalogUtils.ObjectType[] getDefaultReferringObjectTypes() {
        return defaultReferringTypes;
    }


    @Override
    protected CatalogUtils.ObjectType[] getAllReferredToTypes() {
        return allReferredToTypes;
    }


}
