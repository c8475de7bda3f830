package com.pribedex.datatools.dtp.sqltools.plan.compare;

import com.pribedex.datatools.dtp.sqltools.db.teradata.ShowDDLSQLEditorInput;
import com.pribedex.datatools.dtp.sqltools.plan.ITeradataPlanConstants;
import com.pribedex.datatools.dtp.sqltools.plan.TeradataPlanPlugin;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.datatools.sqltools.editor.core.connection.ISQLEditorConnectionInfo;
import org.eclipse.datatools.sqltools.routineeditor.ui.ProcEditorInput;
import org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.editors.text.TextEditorActionContributor;

/**
 * Action extension for SQL Editor used to initialize actions and have them
 * contributed to SQL Editor menu(s).
 * 
 */
public final class TeradataCompareActionExtension implements
		ISQLEditorActionContributorExtension, ITeradataPlanConstants {
	//For logging
	private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.plan");
	// Action that contributed to sql editor
	private IAction compareAction = null;

	/**
	 * The same id string is used as the global action handler key in init and as the editor action
	 * key in setActiveEditor.
	 */
	public static final String COMPARE_ACTION_ID = "com.pribedex.datatools.dtp.sqltools.plan.CompareExplainAction";

	/**
	 * Sql Editor
	 */
	private SQLEditor sqlEditor;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension
	 * #contributeToContextMenu(org.eclipse.jface.action.IMenuManager)
	 */
	public void contributeToContextMenu(IMenuManager menuManager) {
		// The compare action is added only for a live editor whose input is neither a routine
		// editor input nor a Show DDL input. Every other editor gets no context-menu entry.
		if (sqlEditor != null && !(sqlEditor.getEditorInput() instanceof ProcEditorInput) && !(sqlEditor.getEditorInput() instanceof ShowDDLSQLEditorInput)) {
			ISQLEditorConnectionInfo editorConnInfo = sqlEditor.getConnectionInfo();		
			// The product name is compared ignoring case, so "TERADATA" also matches.
			if (editorConnInfo.getDatabaseVendorDefinitionId().getProductName().equalsIgnoreCase("Teradata")) {				
				// only the context menu bring up a new copy of the compare plan action
				IAction menuAction = new TeradataCompareExplainAction(sqlEditor);
				menuManager.appendToGroup("group.sqleditor.execute", menuAction);
			    // markDirty makes the menu rebuild. updateAction sets the enabled state of the
			    // registered handler, and the menu action copies it.
			    menuManager.markDirty();
			    updateAction();					
			    if (compareAction != null)
			        menuAction.setEnabled(compareAction.isEnabled());
			}
		}
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension
	 * #contributeToCoolBar(org.eclipse.jface.action.ICoolBarManager)
	 */
	public void contributeToCoolBar(ICoolBarManager coolBarManager) {
		return;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension
	 * #contributeToMenu(org.eclipse.jface.action.IMenuManager)
	 */
	public void contributeToMenu(IMenuManager menuManager) {
		// Don't add it to the top level menu.
		return;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension
	 * #contributeToStatusLine(org.eclipse.jface.action.IStatusLineManager)
	 */
	public void contributeToStatusLine(IStatusLineManager statusLineManager) {
		return;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension
	 * #contributeToToolBar(org.eclipse.jface.action.IToolBarManager)
	 */
	public void contributeToToolBar(IToolBarManager toolBarManager) {
		return;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension
	 * #dispose()
	 */
	public void dispose() {
		// Dropping the reference makes later updateAction calls skip setEnabled until a new action
		// is created.
		if (compareAction != null) {
			compareAction = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension
	 * #init(org.eclipse.ui.IActionBars, org.eclipse.ui.IWorkbenchPage)
	 */
	public void init(IActionBars bars, IWorkbenchPage page) {
		// place it to initialize not only the global menu but put it to the
		// context menu too.
		compareAction = new TeradataCompareExplainAction(sqlEditor);
		// init may run before setActiveEditor, so the action can be built with a null editor. In
		// that case its own update() leaves it disabled.
		bars.setGlobalActionHandler(COMPARE_ACTION_ID, compareAction);
		bars.updateActionBars();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension
	 * #menuAboutToShow(org.eclipse.jface.action.IMenuManager)
	 */
	public void menuAboutToShow(IMenuManager manager) {
		return;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension
	 * #setActiveEditor(org.eclipse.datatools.sqltools.sqleditor.SQLEditor)
	 */
	public void setActiveEditor(SQLEditor editor) {
		logger.debug("CompareActionExtension: setActiveEditor");
		// The action registered in init as the command's handler is given the new editor and
		// registered on it.
		compareAction = editor.getEditorSite().getActionBars().getGlobalActionHandler(COMPARE_ACTION_ID);
		((TeradataCompareExplainAction) compareAction).setActiveEditor(editor);
		editor.setAction(COMPARE_ACTION_ID, compareAction);
		sqlEditor = editor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension
	 * #setParent(org.eclipse.ui.editors.text.TextEditorActionContributor)
	 */
	public void setParent(TextEditorActionContributor parent) {
		return;
	}

	/**
	 * Allow extensions to update their actions. doSetActiveEditor(...) is not
	 * called always, but only when we operate in SQLEditor (vs other toolbar
	 * buttons, for ex.)
	 */
	public void updateAction() {
	
		// The action stays disabled unless three things hold: the editor is connected, the plan
		// option type preference is exactly 1, and the product name is Teradata.
		boolean enabled = false;
		
		// Enabled only for a connected Teradata editor when the plan option type is 1

		if (sqlEditor != null && sqlEditor.isConnected()) {
			IPreferenceStore myStore = TeradataPlanPlugin.getDefault().getPreferenceStore();
			if (myStore.getInt("PreferenceConstants.teradata.plan.option.type") == TERADATA_OPT_GRAPHICAL) {
				ISQLEditorConnectionInfo editorConnInfo = sqlEditor.getConnectionInfo();
				if (editorConnInfo.getDatabaseVendorDefinitionId().getProductName().equalsIgnoreCase("Teradata")) {
					logger.debug("Connection to =" + editorConnInfo.getConnectionProfileName());
					enabled = true;
				}		
			} 
		}
		// compareAction is null after dispose, so enabling is skipped then.
		if (compareAction != null) {
			compareAction.setEnabled(enabled);
		}
		return;
	}

	/**
	 * Allow extensions to update their actions. doSetActiveEditor(...) is not
	 * called always, but only when we operate in SQLEditor (vs other toolbar
	 * buttons, for ex.)
	 * 
	 * @param isSQLEditorPage
	 */
	public void updateAction(boolean isSQLEditorPage) {
		// On non-editor pages the action's enabled state is left as it was.
		if (isSQLEditorPage)
			updateAction();
		return;
	}
}
