/*
 * Hooks into the SQL editor's action contributor so that the editor's explain action runs through
 * this plugin's own delegates. Of its callbacks, only setActiveEditor does any work. On each
 * editor activation it saves the editor's title tooltip in the plugin preference store. It then
 * installs a routine or plain-SQL explain delegate depending on the editor input, and skips inputs
 * that show DDL. Both delegates are anonymous subclasses whose createGroupPlanSupportRunnable
 * returns the plugin's own group plan runnable, built with the delegate's post-run value.
 */
package com.pribedex.datatools.dtp.sqltools.plan;

import com.pribedex.datatools.dtp.sqltools.db.teradata.ShowDDLSQLEditorInput;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.plan.PlanRequest;
import org.eclipse.datatools.sqltools.routineeditor.ui.ProcEditorInput;
import org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.datatools.sqltools.sqleditor.plan.GroupPlanSupportRunnable;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.editors.text.TextEditorActionContributor;

public final class TeradataExecutionPlanActionExtension 
    implements ISQLEditorActionContributorExtension, ITeradataPlanConstants {

    /** <code>Logger</code> for this class */
    private Logger    logger;

    /**
     * Each instance creates its own logger under the plugin's package name.
     */
    public TeradataExecutionPlanActionExtension() {
        logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.plan"); //$NON-NLS-1$
    }


    /**
     * This and the other callbacks are empty, so the contributor adds no menu, toolbar, cool bar
     * or status line items of its own.
     */
    public void contributeToContextMenu(IMenuManager mm) {
    }

    public void contributeToCoolBar(ICoolBarManager coolBarManager) {
    }

    public void contributeToMenu(IMenuManager menuManager) {
    }

    public void contributeToStatusLine(IStatusLineManager statusLineManager) {
    }

    public void contributeToToolBar(IToolBarManager toolBarManager) {
    }

    public void dispose() {
    }

    public void init(IActionBars bars, IWorkbenchPage page) {
    }

    public void menuAboutToShow(IMenuManager manager) {
    }

    /**
     * editor must be non-null, because its tooltip and input are read without a check.
     */
    public void setActiveEditor(SQLEditor editor) {

        String tip;

        IPreferenceStore myStore =
            TeradataPlanPlugin.getDefault().getPreferenceStore();

        tip = editor.getTitleToolTip();
        // Overwrites the single stored tooltip each time, so the store holds the tooltip of the
        // most recently activated editor.
        myStore.setValue("PreferenceConstants.teradata.sqleditor.tooltip", tip); //$NON-NLS-1$

        // Routine inputs are tested first. A DDL-showing input falls through both branches and
        // gets no setAction call here.
        if (editor.getEditorInput() instanceof ProcEditorInput) {
            logger.debug("Explain for Stored Procedure/Macro/UDF."); //$NON-NLS-1$
            editor.setAction(
                "org.eclipse.datatools.sqltools.sqleditor.ExplainSQLAction", //$NON-NLS-1$
                new TeradataExplainRoutineActionDelegate(editor) {
                    @Override
                    protected GroupPlanSupportRunnable createGroupPlanSupportRunnable(
                        PlanRequest request,
                        DatabaseIdentifier databaseIdentifier) {
                        // Passes the enclosing delegate's getPostRun() result to the new runnable.
                        return new TeradataGroupPlanSupportRunnable(request,
                            databaseIdentifier, getPostRun());
                    }
                });
        } else if (!(editor.getEditorInput() instanceof ShowDDLSQLEditorInput)) {
            // Do not install the action if this is an editor that shows DDL.
            editor.setAction(
                "org.eclipse.datatools.sqltools.sqleditor.ExplainSQLAction", //$NON-NLS-1$
                new TeradataExplainSQLActionDelegate(editor) {
                    @Override
                    protected GroupPlanSupportRunnable createGroupPlanSupportRunnable(
                        PlanRequest request,
                        DatabaseIdentifier databaseIdentifier) {
                        // Same override as in the routine branch, so both input kinds build the
                        // same runnable type.
                        return new TeradataGroupPlanSupportRunnable(request,
                            databaseIdentifier, getPostRun());
                    }
                });
        }

    }

    public void setParent(TextEditorActionContributor parent) {
    }

    public void updateAction() {
    }

    public void updateAction(boolean isSQLEditorPage) {
    }

}
