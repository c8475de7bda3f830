package com.pribedex.datatools.dtp.xsd;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.sqltools.db.teradata.ShowDDLSQLEditorInput;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.sql.SQLException;

import org.eclipse.datatools.sqltools.editor.core.connection.ISQLEditorConnectionInfo;
import org.eclipse.datatools.sqltools.routineeditor.ui.ProcEditorInput;
import org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.editors.text.TextEditorActionContributor;

/**
 * Provides the extension to Generate XSD.
 */
public final class TeradataGenerateXMLSchemaDefActionExtension implements
        ISQLEditorActionContributorExtension {

    /**
     * The menu item id that used to add this action.
     */
    public static final String GENERATE_XML_SCHEMA_ACTION_ID = "com.pribedex.datatools.dtp.xsd.GenerateXSDAction";

    /**
     * The Logger instance.
     */
    private Logger logger = LoggerFactory
            .getLogger("com.pribedex.datatools.dtp.xsd");

    private IAction generateXMLSchemaAction = null;

    private SQLEditor sqlEditor;

    /**
     * Implement this method to contribute items to the context menu that
     * appears when you right-click in the SQL Editor.
     */
    public void contributeToContextMenu(IMenuManager menu) {
        // sqlEditor stays null until setActiveEditor runs. Procedure editors and Show DDL inputs
        // never get this menu item.
        if (sqlEditor != null && !(sqlEditor.getEditorInput() instanceof ProcEditorInput) && !(sqlEditor.getEditorInput() instanceof ShowDDLSQLEditorInput)) {
            ISQLEditorConnectionInfo editorConnInfo = sqlEditor.getConnectionInfo();
            if (editorConnInfo != null) {
                String prodName = editorConnInfo.getDatabaseVendorDefinitionId().getProductName();
                // The product name is compared without regard to case.
                if (prodName.equalsIgnoreCase("Teradata")) {
                    TeradataCatalogDatabase database = (TeradataCatalogDatabase) editorConnInfo.getDatabase();
                    try {
                        // The item is offered only when the catalog connection is open and XSLT is
                        // installed on the database. If isClosed throws, the error is logged and
                        // no item is added.
                        if ((database != null) && (database.getConnection() != null) && (!database.getConnection().isClosed()) && database.getInstalledXSLT()) {
                            // Each menu showing builds a fresh action bound to the current editor.
                            // The field keeps the global handler registered in init.
                            IAction menuAction = new TeradataGenerateXSDEditorAction(sqlEditor);
                            menu.appendToGroup("group.sqleditor.wizard", menuAction);
                            menu.markDirty();
                            // This sets the handler's enablement from the editor's connection
                            // state, and the menu action copies it.
                            updateAction();
                            if (generateXMLSchemaAction != null)
                                menuAction.setEnabled(generateXMLSchemaAction.isEnabled());
                        }
                    } catch (SQLException sqle) {
                        logger.error(sqle.getMessage(), sqle);
                    }
                }
            }
        }
    }

    /**
     * Implement this method to contribute items to the cool bar.
     */
    public void contributeToCoolBar(ICoolBarManager coolBar) {
        // do nothing
    }

    /**
     * Implement this method to contribute items to the menu bar.
     */
    public void contributeToMenu(IMenuManager menu) {
        // do nothing
    }

    /**
     * Implement this method to contribute items to the status line.
     */
    public void contributeToStatusLine(IStatusLineManager statusLine) {
        // do nothing
    }

    /**
     * Implement this method to contribute items to the tool bar.
     */
    public void contributeToToolBar(IToolBarManager toolBar) {
        // do nothing
    }

    /**
     * Request to do any required clean up from an earlier call to
     * <code>init</code>. Will be called before the actions are disposed.
     */
    public void dispose() {
        if (null != generateXMLSchemaAction) {
            generateXMLSchemaAction = null;
        }
    }

    /** (non-Javadoc)
     * Initializes the editor extension.
     *
     * @see ISQLEditorActionContributorExtension#init(IActionBars, IWorkbenchPage)
     */
    public void init(IActionBars bars, IWorkbenchPage page) {
        // The action takes whatever sqlEditor holds now, which is null if setActiveEditor has not
        // run yet. In that case its own update leaves it disabled until setActiveEditor gives it
        // the editor.
        generateXMLSchemaAction = new TeradataGenerateXSDEditorAction(sqlEditor);
        bars.setGlobalActionHandler(GENERATE_XML_SCHEMA_ACTION_ID, generateXMLSchemaAction);
        bars.updateActionBars();
    }

    /**
     * Called when a menu indicated by the implementer is about to be shown.
     */
    public void menuAboutToShow(IMenuManager manager) {
        // do nothing
    }

    /**
     * Called when the active editor has changed. Editors call this method on
     * extensions that are related to them.
     */
    public void setActiveEditor(SQLEditor editor) {
        logger.debug("Generate XSD Extension: setActiveEditor");
        // The action registered in init as the command's handler is given the new editor and
        // registered on it under the same id.
        generateXMLSchemaAction = editor.getEditorSite().getActionBars().getGlobalActionHandler(GENERATE_XML_SCHEMA_ACTION_ID);
        ((TeradataGenerateXSDEditorAction) generateXMLSchemaAction).setActiveEditor(editor);
        editor.setAction(GENERATE_XML_SCHEMA_ACTION_ID, generateXMLSchemaAction);
        sqlEditor = editor;
    }

    /**
     * Called when the parent contributor has changed. The implementer should
     * make the implemented actions delegating to the delegating actions of the
     * parent contributor.
     */
    public void setParent(TextEditorActionContributor contributor) {
        // do nothing
    }
    
    /**
     * helper method that enables the action when the sql editor is connected
     * to a Teradata database.
     */
    public void updateAction(){
        boolean enabled = false;
        if (sqlEditor != null) {
            if (sqlEditor.isConnected()) {
                ISQLEditorConnectionInfo editorConnInfo = sqlEditor.getConnectionInfo();
                // Unlike the action's own update, this enables on a connected editor and product
                // name alone. It does not check the catalog connection or the XSLT install.
                String prodName = editorConnInfo.getDatabaseVendorDefinitionId().getProductName();
                if (prodName.equalsIgnoreCase("Teradata")) {
                    enabled = true;
                    logger.debug("Connection to =" + editorConnInfo.getConnectionProfileName());
                }
            }
        }
        // The field is null before init and after dispose. Then there is nothing to enable.
        if (generateXMLSchemaAction != null) {
            generateXMLSchemaAction.setEnabled(enabled);
        }
    }
    
    /**
     * method that forces the revaluation of updateAction().
     */
    public void updateAction(boolean isSQLEditorPage) {
        // Enablement is re-evaluated only when the SQL editor page is active.
        if (isSQLEditorPage){
            updateAction();
        }
    }
}
