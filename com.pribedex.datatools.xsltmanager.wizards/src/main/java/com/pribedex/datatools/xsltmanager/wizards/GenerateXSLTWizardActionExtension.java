/*
 * Adds a "generate XSLT" wizard action to the SQL editor's context menu, but only when the editor
 * is connected to a Teradata database whose catalog reports XSLT support as installed. init
 * registers one GenerateXSLTWizardAction as the global handler under a fixed id. setActiveEditor
 * fetches that handler back, points it at the new editor and remembers the editor, which
 * contributeToContextMenu and updateAction then read. Each context-menu build creates a fresh
 * action whose enabled state copies the registered handler's state after updateAction has
 * recomputed it.
 */
package com.pribedex.datatools.xsltmanager.wizards;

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
 * Action used to contribute generate xslt action in sql editor context menu.
 */
public final class GenerateXSLTWizardActionExtension implements
	ISQLEditorActionContributorExtension {
    /**
     * The id under which the action is registered as global handler in init and as editor action
     * in setActiveEditor; both lookups must use this same string.
     */
    public static final String GENERATE_XML_STYLESHEET_ACTION_ID = "com.pribedex.datatools.xsltmanager.wizards.GenerateXSLTWizardAction"; //$NON-NLS-1$

    private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.xsltmanager.wizards"); //$NON-NLS-1$
    private IAction generateXSLTAction = null;
    private SQLEditor sqlEditor;

    @Override
    public void contributeToContextMenu(IMenuManager menuManager) {

	// Procedure editors and Show DDL editors get no menu entry, nor does anything before
	// setActiveEditor has supplied an editor.
	if ((sqlEditor == null) || sqlEditor.getEditorInput() instanceof ProcEditorInput
		|| sqlEditor.getEditorInput() instanceof ShowDDLSQLEditorInput) {
	    return;
	}
	ISQLEditorConnectionInfo editorConnInfo = sqlEditor
		.getConnectionInfo();
	// A null connection info leaves the menu unchanged; the product name is compared ignoring
	// case, so "TERADATA" also passes.
	if ((editorConnInfo == null)
		|| !editorConnInfo.getDatabaseVendorDefinitionId()
			.getProductName().equalsIgnoreCase("Teradata")) { //$NON-NLS-1$
	    return;
	}

	// The cast relies on the vendor check above: a Teradata connection is expected to supply a
	// TeradataCatalogDatabase.
	TeradataCatalogDatabase database = (TeradataCatalogDatabase) editorConnInfo
		.getDatabase();

	// If the XSLT support is not installed to this database,
	// the generate action is not created.
	try {
	    // Short-circuit order matters: isClosed and getInstalledXSLT are reached only once a
	    // database and a connection exist.
	    if ((database == null) || (database.getConnection() == null)
		    || database.getConnection().isClosed()
		    || !database.getInstalledXSLT()) {
		return;
	    }
	} catch (SQLException sqle) {
	    // A failure while checking the connection or the XSLT install is logged and the menu item
	    // is left out instead of propagating.
	    logger.error(sqle.getMessage(), sqle);
	    return;
	}

	// First create a new generate xslt action.
	IAction menuAction = new GenerateXSLTWizardAction(sqlEditor);

	// Then contribute the action.
	menuManager.appendToGroup("group.sqleditor.wizard", //$NON-NLS-1$
		menuAction);
	// markDirty followed by updateAll(true) makes the menu manager rebuild so the newly appended
	// item is picked up.
	menuManager.markDirty();
	menuManager.updateAll(true);

	// Update action enable status.
	updateAction();
	// The menu action is a separate instance from the global handler, so it copies that handler's
	// flag: a disconnected editor makes updateAction disable the handler, and the menu item
	// follows; with no handler yet it stays enabled.
	menuAction.setEnabled((generateXSLTAction == null) || generateXSLTAction.isEnabled());
    }

    @Override
    public void contributeToCoolBar(ICoolBarManager coolBarManager) {
	// do nothing
    }

    @Override
    public void contributeToMenu(IMenuManager menuManager) {
	// do nothing
    }

    @Override
    public void contributeToStatusLine(IStatusLineManager statusLineManager) {
	// do nothing
    }

    @Override
    public void contributeToToolBar(IToolBarManager toolBarManager) {
	// do nothing
    }

    @Override
    public void dispose() {
	// Only clears the field; nothing is unregistered from the action bars here.
	if (generateXSLTAction != null) {
	    generateXSLTAction = null;
	}
    }

    @Override
    public void init(IActionBars bars, IWorkbenchPage page) {
	// first create a new generate xslt action
	generateXSLTAction = new GenerateXSLTWizardAction(sqlEditor);
	// updateActionBars is needed for the newly set global handler to take effect.
	bars.setGlobalActionHandler(GENERATE_XML_STYLESHEET_ACTION_ID,
		generateXSLTAction);
	bars.updateActionBars();
    }

    @Override
    public void menuAboutToShow(IMenuManager manager) {
	// do nothing
    }

    @Override
    public void setActiveEditor(SQLEditor editor) {
	// The action registered in init as the command's handler is given the new editor.
	generateXSLTAction = editor.getEditorSite().getActionBars()
		.getGlobalActionHandler(GENERATE_XML_STYLESHEET_ACTION_ID);
	((GenerateXSLTWizardAction) generateXSLTAction).setActiveEditor(editor);
	// The cast expects the handler registered in init; registering it on the editor under the same
	// id lets the editor look it up.
	editor.setAction(GENERATE_XML_STYLESHEET_ACTION_ID,
		generateXSLTAction);

	sqlEditor = editor;
    }

    @Override
    public void setParent(TextEditorActionContributor parent) {
	// do nothing

    }

    @Override
    public void updateAction() {
	boolean enabled = false;

	// Enabled only for a connected editor whose vendor product name is "Teradata", ignoring case;
	// unlike the context-menu path, XSLT installation is not checked here.
	if ((sqlEditor != null) && sqlEditor.isConnected()) {
	    ISQLEditorConnectionInfo editorConnInfo = sqlEditor
		    .getConnectionInfo();
	    if (editorConnInfo.getDatabaseVendorDefinitionId()
		    .getProductName().equalsIgnoreCase("Teradata")) { //$NON-NLS-1$
		enabled = true;
	    }
	}

	// Until init or setActiveEditor has supplied a handler, the computed flag is simply dropped.
	if (generateXSLTAction != null) {
	    generateXSLTAction.setEnabled(enabled);
	}
    }

    @Override
    public void updateAction(boolean isSQLEditorPage) {
	// Calls for a page other than the SQL editor page leave the enabled state as it was.
	if (isSQLEditorPage) {
	    updateAction();
	}
    }
}
