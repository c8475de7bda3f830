/*
 * Turns an explorer tree selection into the arguments for opening the interdependency browser.
 * setSelection must run before doAction. It reads the first selected element and stores either
 * that SQL object or the catalog parent of a virtual folder node, together with the object types
 * that the folder stands for, and it enables or disables the show action. doAction then passes the
 * stored object and types to ShowInterdependencies. Only the first element of a multiple selection
 * is used.
 */
package com.pribedex.datatools.dependencies.ui.teradataview;

import com.pribedex.datatools.dependencies.ui.ShowInterdependencies;
import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.dse.ui.explorer.providers.virtual.MacroFolder;
import com.pribedex.datatools.dtp.dse.ui.explorer.providers.virtual.SchemaIndexFolder;
import com.pribedex.datatools.dtp.teradataview.AbstractTeradataViewActions;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewActionElement;

import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.SchemaNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.StoredProcedureNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.TableNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.UDFNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.UDTNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.ViewNode;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public class DependenciesViewActions
        extends AbstractTeradataViewActions
        implements ITeradataViewActionElement {
    /**
     * Set by each setSelection call; only its first element decides the stored object and types.
     */
    private List<Object> theSelection;

    private static final String SHOW_INTERDEPENDENCY_BROWSER = "com.pribedex.datatools.dependencies.ui.showininterdependencybrowser";

    /**
     * Object handed to the browser: either a directly selected SQL object, or the schema or
     * database that owns a selected folder node.
     */
    private SQLObject theSqlObject;
    /**
     * Object types to show under theSqlObject, for example {TABLE} for a TableNode; null when an
     * SQL object itself was selected.
     */
    private CatalogUtils.ObjectType[] subobjectTypes;

    public void setSelection(final List<Object> selectedComponents) {
        theSelection = selectedComponents;
        if (theSelection != null && theSelection.size() > 0) {
            Object firstSelected = theSelection.get(0);
            if (firstSelected instanceof SQLObject) {
                theSqlObject = (SQLObject) firstSelected;
                // A directly selected object needs no subobject filter, so the types are cleared.
                subobjectTypes = null;
            } else if (firstSelected instanceof TableNode) {
                // A TableNode maps to its owning schema with only TABLE objects, so the browser
                // lists that schema's tables.
                theSqlObject = (TeradataCatalogSchema) ((TableNode) firstSelected).getParent();
                subobjectTypes = new CatalogUtils.ObjectType[]{CatalogUtils.ObjectType.TABLE};
            } else if (firstSelected instanceof ViewNode) {
                theSqlObject = (TeradataCatalogSchema) ((ViewNode) firstSelected).getParent();
                subobjectTypes = new CatalogUtils.ObjectType[]{CatalogUtils.ObjectType.VIEW};
            } else if (firstSelected instanceof SchemaNode) {
                // A SchemaNode sits under a database, so its parent is cast to a database rather
                // than a schema.
                theSqlObject = (TeradataCatalogDatabase) ((SchemaNode) firstSelected).getParent();
                subobjectTypes = new CatalogUtils.ObjectType[]{CatalogUtils.ObjectType.SCHEMA};
            } else if (firstSelected instanceof MacroFolder) {
                theSqlObject = (TeradataCatalogSchema) ((MacroFolder) firstSelected).getParent();
                subobjectTypes = new CatalogUtils.ObjectType[]{CatalogUtils.ObjectType.MACRO};
            } else if (firstSelected instanceof StoredProcedureNode) {
                theSqlObject = (TeradataCatalogSchema) ((StoredProcedureNode) firstSelected).getParent();
                subobjectTypes = new CatalogUtils.ObjectType[]{CatalogUtils.ObjectType.STORED_PROCEDURE};
            } else if (firstSelected instanceof UDFNode) {
                theSqlObject = (TeradataCatalogSchema) ((UDFNode) firstSelected).getParent();
                subobjectTypes = new CatalogUtils.ObjectType[]{CatalogUtils.ObjectType.USER_DEFINED_FUNCTION};
            } else if (firstSelected instanceof UDTNode) {
                theSqlObject = (TeradataCatalogSchema) ((UDTNode) firstSelected).getParent();
                subobjectTypes = new CatalogUtils.ObjectType[]{CatalogUtils.ObjectType.USER_DEFINED_TYPE};
            } else if (firstSelected instanceof SchemaIndexFolder) {
                theSqlObject = (TeradataCatalogSchema) ((SchemaIndexFolder) firstSelected).getParent();
                // An index folder covers two kinds, so both join and hash indexes are requested.
                subobjectTypes = new CatalogUtils.ObjectType[]{
                        CatalogUtils.ObjectType.JOIN_INDEX,
                        CatalogUtils.ObjectType.HASH_INDEX
                                                              };
            } else {
                // Any other element clears the object, which disables the action below.
                theSqlObject = null;
            }
        }

        // Enablement depends on theSqlObject alone: a resolved object enables the show action, and
        // null disables it.
        int actionState = (theSqlObject != null) ? ACTION_ENABLED : ACTION_DISABLED;
        setActionState(DependenciesViewActions.SHOW_INTERDEPENDENCY_BROWSER, actionState);
    }


    public void doAction(String actionID,
                         boolean checked) {
        // Only the show-interdependency id has an effect; other ids are ignored. The call uses the
        // object and types stored by the last setSelection.
        if (actionID.equals(DependenciesViewActions.SHOW_INTERDEPENDENCY_BROWSER))

            ShowInterdependencies.showInInterdepencencyBrowser(theSqlObject, subobjectTypes);
    }

}
