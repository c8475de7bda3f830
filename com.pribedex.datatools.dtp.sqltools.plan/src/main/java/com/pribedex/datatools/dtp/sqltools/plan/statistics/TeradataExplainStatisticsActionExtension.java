/*
 * Contributes the Teradata explain-statistics action to the SQL editor through the editor action
 * contributor extension. init creates one shared action and registers it as the global handler
 * under STATISTICS_ACTION_ID; setActiveEditor later fetches that handler back, points it at the
 * new editor, registers it on the editor and remembers the editor. updateAction enables the shared
 * action only for a connected Teradata editor whose plan option preference is the graphical type,
 * and contributeToContextMenu adds a fresh action per call that copies this enablement. Cool bar,
 * menu, status line and tool bar get nothing.
 */
package com.pribedex.datatools.dtp.sqltools.plan.statistics;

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
 * 
 * 
 * Creates Teradata explain statistics action if TERADATA Vendor is connected.
 * 
 * 
 */
public final class TeradataExplainStatisticsActionExtension implements ISQLEditorActionContributorExtension, ITeradataPlanConstants {
    private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.plan"); //$NON-NLS-1$
    /**
     * Replaced by init and setActiveEditor. updateAction enables or disables this action, and
     * the context menu action copies its enablement.
     */
    private IAction statsAction = null;
    /**
     * Must equal TeradataExplainStatisticsAction.STATISTICS_ACTION_ID, since init registers and
     * setActiveEditor looks up the global handler under this string.
     */
    public static final String STATISTICS_ACTION_ID = "com.pribedex.datatools.dtp.sqltools.plan.StatisticsExplainAction"; //$NON-NLS-1$

    /**
     * Set only by setActiveEditor; until then it is null, which disables the action and skips the
     * context menu contribution.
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
        if (sqlEditor != null) {
            // ProcEditorInput and ShowDDLSQLEditorInput editors get no statistics entry; this
            // check comes before the vendor lookup.
            if (!(sqlEditor.getEditorInput() instanceof ProcEditorInput) && !(sqlEditor.getEditorInput() instanceof ShowDDLSQLEditorInput)) {
                ISQLEditorConnectionInfo editorConnInfo = sqlEditor.getConnectionInfo();
                if (editorConnInfo.getDatabaseVendorDefinitionId().getProductName().equalsIgnoreCase("Teradata")) { //$NON-NLS-1$
                    // A new action is built on every menu contribution; its constructor enables it
                    // from connection and vendor only.
                    IAction menuAction = new TeradataExplainStatisticsAction(sqlEditor);
                    menuManager.appendToGroup("group.sqleditor.execute", menuAction); //$NON-NLS-1$
                    menuManager.markDirty();
                    // Refreshing the shared action first lets the menu entry copy an enablement
                    // that also includes the graphical plan preference check; if init never ran,
                    // the menu action keeps its own enablement.
                    updateAction();
                    if (statsAction != null)
                        menuAction.setEnabled(statsAction.isEnabled());
                }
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

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension
     * #contributeToMenu(org.eclipse.jface.action.IMenuManager)
     */
    public void contributeToMenu(IMenuManager menuManager) {
    	
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension
     * #contributeToStatusLine(org.eclipse.jface.action.IStatusLineManager)
     */
    public void contributeToStatusLine(IStatusLineManager statusLineManager) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension
     * #contributeToToolBar(org.eclipse.jface.action.IToolBarManager)
     */
    public void contributeToToolBar(IToolBarManager toolBarManager) {
        
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension
     * #dispose()
     */
    public void dispose() {
        // Only the reference is dropped; the handler registered in the action bars and on the
        // editor is left as is.
        if (statsAction != null)
            statsAction = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension
     * #init(org.eclipse.ui.IActionBars, org.eclipse.ui.IWorkbenchPage)
     */
    public void init(IActionBars bars, IWorkbenchPage page) {
        // Built with the field's current editor, which is null when init comes before
        // setActiveEditor, so the action then starts disabled.
        statsAction = new TeradataExplainStatisticsAction(sqlEditor);
        bars.setGlobalActionHandler(STATISTICS_ACTION_ID, statsAction);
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

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.datatools.sqltools.sqleditor.
     * ISQLEditorActionContributorExtension
     * #setActiveEditor(org.eclipse.datatools.sqltools.sqleditor.SQLEditor)
     */
    public void setActiveEditor(SQLEditor editor) {
        // The action registered in init as the command's handler is given the new editor and
        // registered on it.
        statsAction = editor.getEditorSite().getActionBars().getGlobalActionHandler(STATISTICS_ACTION_ID);
        ((TeradataExplainStatisticsAction) statsAction).setActiveEditor(editor);
        // Registering the handler on the editor under the same id lets the editor resolve the
        // command to this action; this relies on init having put a TeradataExplainStatisticsAction
        // into the action bars, as the cast above requires.
        editor.setAction(STATISTICS_ACTION_ID, statsAction);
        // Stored last, so updateAction and contributeToContextMenu check this editor from now on.
        this.sqlEditor = editor;

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension
     * #setParent
     * (org.eclipse.ui.editors.text.TextEditorActionContributor)
     */
    public void setParent(TextEditorActionContributor editorActionBarContributor) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension
     * #updateAction()
     */
    public void updateAction() {
        boolean enabled = false;
        if (sqlEditor != null && sqlEditor.isConnected()) {
            IPreferenceStore myStore = TeradataPlanPlugin.getDefault().getPreferenceStore();
            // Besides connection and vendor, enabling also requires the plan option type
            // preference to be the graphical plan.
            if (myStore.getInt("PreferenceConstants.teradata.plan.option.type") == TERADATA_OPT_GRAPHICAL) { //$NON-NLS-1$
            	ISQLEditorConnectionInfo editorConnInfo = sqlEditor.getConnectionInfo();
            	// The product name match ignores case, so any casing of Teradata in the vendor
            	// definition enables the action.
            	if (editorConnInfo.getDatabaseVendorDefinitionId().getProductName().equalsIgnoreCase("Teradata")) { //$NON-NLS-1$
            		logger.debug("Connection to =" + editorConnInfo.getConnectionProfileName()); //$NON-NLS-1$
            		enabled = true;
            	}
            }
        }
        // If init has not run there is no shared action and the computed state is dropped.
        if (statsAction != null)
            statsAction.setEnabled(enabled);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.datatools.sqltools.sqleditor.
     * ISQLEditorActionContributorExtension
     * #updateAction(boolean)
     */
    public void updateAction(boolean isSQLEditorPage) {
        // On any other page the enablement is left unchanged.
        if (isSQLEditorPage)
            updateAction();
    }

}
