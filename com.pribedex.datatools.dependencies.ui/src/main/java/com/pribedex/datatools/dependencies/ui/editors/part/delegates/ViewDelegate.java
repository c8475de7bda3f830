/*
 * Supplies the icon, label, parent and dependency types for a view in the dependency editor, and
 * adds a column toggle action. The parent is the editor object that the interdependencies model
 * holds for the view's schema. Schemas, macros, views and stored procedures may refer to a view.
 * By default a view shows the tables and views it refers to, while table and view columns are only
 * in the full referred-to list and are brought in by the toggle. For enablement, checked state and
 * execution, every action other than the toggle goes to the superclass.
 */
package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogView;

import java.util.HashMap;
import java.util.Iterator;

public final class ViewDelegate extends AbstractDatabaseObjectPartDelegate {
    private CatalogUtils.ObjectType[] allReferringTypes = {CatalogUtils.ObjectType.SCHEMA, CatalogUtils.ObjectType.MACRO, CatalogUtils.ObjectType.VIEW, CatalogUtils.ObjectType.STORED_PROCEDURE};
    private CatalogUtils.ObjectType[] defaultReferringTypes = {CatalogUtils.ObjectType.SCHEMA, CatalogUtils.ObjectType.MACRO, CatalogUtils.ObjectType.VIEW, CatalogUtils.ObjectType.STORED_PROCEDURE};
    /**
     * Columns are in this full list but not in the defaults, so they stay hidden until the toggle
     * shows them.
     */
    private CatalogUtils.ObjectType[] allReferredToTypes = {CatalogUtils.ObjectType.TABLE, CatalogUtils.ObjectType.VIEW, CatalogUtils.ObjectType.TABLE_COLUMN, CatalogUtils.ObjectType.VIEW_COLUMN};
    private CatalogUtils.ObjectType[] defaultReferredToTypes = {CatalogUtils.ObjectType.TABLE, CatalogUtils.ObjectType.VIEW};


    @Override
    public String getImageURL() {
        return "/view.gif";
    }

    @Override
    public String getTypeText() {
        return Messages.ViewDelegate_1;
    }

    @Override
    public DatabaseObject getParent() {
        DatabaseObject result;
        // The cast assumes the wrapped object is a view; a null object yields a null parent.
        TeradataCatalogView view = (TeradataCatalogView) databaseObjectPart.getDatabaseObject().getSqlWrapper().getSqlObject();
        if (view != null)
            result = databaseObjectPart.getDatabaseObject().getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(view.getSchema()));
        else
            result = null;
        return result;
    }

    @Override
    public boolean calculateEnabled(String actionName) {
        // The column toggle is enabled for every view, whatever the superclass would decide.
        if ("togglecolumnsaction".equals(actionName))
            return true;
        else
            return super.calculateEnabled(actionName);
    }

    @Override
    public boolean isActionChecked(String actionName) {
        if ("togglecolumnsaction".equals(actionName)) {


            // The toggle counts as checked when at least one table column or one view column is
            // shown; a null collection counts as empty.
            HashMap<DatabaseObject, String> tableCols = databaseObjectPart.getShownCollection(CatalogUtils.ObjectType.TABLE_COLUMN);
            HashMap<DatabaseObject, String> viewCols = databaseObjectPart.getShownCollection(CatalogUtils.ObjectType.VIEW_COLUMN);

            if ((tableCols != null && tableCols.size() > 0) || (viewCols != null && viewCols.size() > 0)) return true;
            else return false;
        } else
            return super.isActionChecked(actionName);
    }

    @Override
    public void performAction(String actionName, boolean isChecked) {
        if ("togglecolumnsaction".equals(actionName)) {
            // table columns are only toggled when the view columns were
            boolean shown = databaseObjectPart.showReferred(isChecked, CatalogUtils.ObjectType.VIEW_COLUMN);
            if (shown)
                databaseObjectPart.showReferred(isChecked, CatalogUtils.ObjectType.TABLE_COLUMN);

            // When checking, every view column now shown adds its related objects of type
            // TABLE_COLUMN; unchecking skips this step.
            if (isChecked) {
                HashMap<DatabaseObject, String> viewCols = databaseObjectPart.getShownCollection(CatalogUtils.ObjectType.VIEW_COLUMN);
                if (viewCols != null) {
                    Iterator<DatabaseObject> theViewCols = viewCols.keySet().iterator();
                    while (theViewCols.hasNext()) {
                        DatabaseObject viewCol = theViewCols.next();
                        viewCol.addRelatedObjects(false, CatalogUtils.ObjectType.TABLE_COLUMN);
                    }
                }
            }

        } else
            super.performAction(actionName, isChecked);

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
