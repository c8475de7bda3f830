/*
 * Supplies the dependency-editor behaviour for a macro node: an icon path, a localized label, a
 * parent lookup and several toggle actions. getParent resolves the macro's schema to that schema's
 * node in the interdependencies model. isActionChecked answers each toggle from the collections
 * currently shown on the inherited part. performAction maps each toggle name to one or two
 * showReferred calls on that same part, then walks the shown columns so each one has its parent
 * chain. The paired toggles for columns and indexes make their calls in sequence and stop after a
 * false result, and unknown action names go to the base class.
 */
package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogMacro;

import java.util.HashMap;
import java.util.Iterator;

public final class MacroDelegate extends AbstractDatabaseObjectPartDelegate
{

    private ObjectType[] allReferringTypes = new ObjectType[] {
            ObjectType.SCHEMA, ObjectType.TRIGGER, ObjectType.MACRO };
    private ObjectType[] defaultReferringTypes = new ObjectType[] {
            ObjectType.SCHEMA, ObjectType.TRIGGER, ObjectType.MACRO };
    /**
     * The full list adds parameters and table and view columns to the default list below; those
     * three are reached through the parameter and column toggles.
     */
    private ObjectType[] allReferredToTypes = new ObjectType[] {
            ObjectType.TABLE,
            ObjectType.MACRO,
            ObjectType.STORED_PROCEDURE,
            ObjectType.TRIGGER,
            ObjectType.VIEW,
            ObjectType.JOIN_INDEX,
            ObjectType.HASH_INDEX,
            ObjectType.MACRO_PARAMETER,
            ObjectType.TABLE_COLUMN,
            ObjectType.VIEW_COLUMN};
    private ObjectType[] defaultReferredToTypes = new ObjectType[] {
            ObjectType.TABLE,
            ObjectType.MACRO,
            ObjectType.STORED_PROCEDURE,
            ObjectType.TRIGGER,
            ObjectType.VIEW,
            ObjectType.JOIN_INDEX, 
            ObjectType.HASH_INDEX
            };

    @Override
    public String getImageURL()
    {
        return "/macro.gif";
    }

    @Override
    public String getTypeText()
    {
        return Messages.MacroDelegate_1;
    }

    @Override
    public DatabaseObject getParent()
    {
        // The cast expects the wrapped SQL object to be a macro and throws ClassCastException for
        // any other type, while a null object falls through to return null.
        TeradataCatalogMacro macro = (TeradataCatalogMacro) databaseObjectPart
                .getDatabaseObject().getSqlWrapper().getSqlObject();
        if (macro != null)
        {
            // The macro's schema is wrapped in a new SQLObjectWrapper and looked up in the model,
            // so the parent is the model's node for that schema.
            return databaseObjectPart.getDatabaseObject()
                    .getInterdepenenciesModel()
                    .getDatabaseObjectForSqlObject(
                            new SQLObjectWrapper(macro.getSchema()));
        }
        return null;
    }

    @Override
    public boolean isActionChecked(String actionName)
    {
        if ("toggleparametersaction".equals(actionName))
        {
            HashMap<DatabaseObject, String> cols = databaseObjectPart
                    .getShownCollection(ObjectType.MACRO_PARAMETER);
            if (cols != null && cols.size() > 0)
            {
                return true;
            }
            return false;
        }
        if ("togglecolumnsaction".equals(actionName))
        {
            HashMap<DatabaseObject, String> tableCols = databaseObjectPart
                    .getShownCollection(ObjectType.TABLE_COLUMN);
            HashMap<DatabaseObject, String> viewCols = databaseObjectPart
                    .getShownCollection(ObjectType.VIEW_COLUMN);
            // Either kind of column counts: table columns alone, view columns alone or both make
            // the toggle checked, while both null or empty give false.
            if ((tableCols != null && tableCols.size() > 0)
                    || (viewCols != null && viewCols.size() > 0))
            {
                return true;
            }
            return false;
        }
        if ("toggleindexesaction".equals(actionName))
        {
            HashMap<DatabaseObject, String> hashes = databaseObjectPart.getShownCollection(ObjectType.HASH_INDEX);
            HashMap<DatabaseObject, String> joins = databaseObjectPart.getShownCollection(ObjectType.JOIN_INDEX);
            // The indexes toggle uses the same rule: at least one shown hash index or join index
            // makes it checked.
            if ((hashes != null && hashes.size() > 0) || (null != joins && joins.size() > 0))
                return true;
            return false;
        }
        return super.isActionChecked(actionName);
    }

    @Override
    public void performAction(String actionName, boolean isChecked)
    {
        if ("toggleparametersaction".equals(actionName))
        {
            databaseObjectPart
                    .showReferred(isChecked, ObjectType.MACRO_PARAMETER);
        }
        else if ("togglecolumnsaction".equals(actionName))
        {
            // A false result from the table-column call skips the view-column call and the parent
            // walk, so view columns change only after table columns returned true.
            boolean shown = databaseObjectPart.showReferred(isChecked, ObjectType.TABLE_COLUMN);
            if (shown)
                shown = databaseObjectPart.showReferred(isChecked, ObjectType.VIEW_COLUMN);
            // Parent walks run only when showing, and only after both showReferred calls returned
            // true.
            if (shown && isChecked)
            {
                // The table-column collection is null when the macro names no table column, and
                // the first walk is then skipped.
                HashMap<DatabaseObject, String> tableCols = databaseObjectPart
                        .getShownCollection(ObjectType.TABLE_COLUMN);
                
                // if they don't have parents all the way down, set the parents all the way down
                Iterator<DatabaseObject> theCols;
                DatabaseObject theCol = null;
                if (tableCols != null)
                {
                    theCols = tableCols.keySet().iterator();
                    while (theCols.hasNext())
                    {
                        theCol = theCols.next();
                        theCol.addParentObject();
                    }
                }
                HashMap<DatabaseObject, String> viewCols = databaseObjectPart
                        .getShownCollection(ObjectType.VIEW_COLUMN);
                // The same walk runs for view columns, with its own null guard because this
                // collection can be null as well.
                if (viewCols != null)
                {
                    theCols = viewCols.keySet().iterator();
                    while (theCols.hasNext())
                    {
                        theCol = theCols.next();
                        theCol.addParentObject();
                    }
                }
            }
        }
        else if ("toggleindexesaction".equals(actionName))
        {
            // Hash indexes are shown or hidden first; join indexes follow only when that call
            // returns true.
            boolean shown = databaseObjectPart.showReferred(isChecked, ObjectType.HASH_INDEX);
            if (shown)
                databaseObjectPart.showReferred(isChecked, ObjectType.JOIN_INDEX);
        }
        else if ("toggleviewsaction".equals(actionName))
        {
            // Each remaining toggle maps one action name to one referred type, with no follow-up
            // work.
            databaseObjectPart
            .showReferred(isChecked, ObjectType.VIEW);
        }
        else if ("togglemacrosaction".equals(actionName))
        {
            databaseObjectPart
            .showReferred(isChecked, ObjectType.MACRO);
        }
        else if ("toggletablesaction".equals(actionName))
        {
            databaseObjectPart
            .showReferred(isChecked, ObjectType.TABLE);
        }
        else if ("togglestoredproceduresaction".equals(actionName))
        {
            databaseObjectPart
            .showReferred(isChecked, ObjectType.STORED_PROCEDURE);
        }
        else if ("toggletriggersaction".equals(actionName))
        {
            databaseObjectPart
            .showReferred(isChecked, ObjectType.TRIGGER);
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
