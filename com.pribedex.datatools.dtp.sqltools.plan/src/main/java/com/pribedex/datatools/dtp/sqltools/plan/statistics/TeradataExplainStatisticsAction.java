/*
 * Provides an editor action that runs an explain with statistics for the SQL editor's text against
 * a Teradata connection. The action is bound to one SQLEditor, whose connection info and text
 * supply the profile, database and SQL. update enables the action only for a connected editor
 * whose vendor product is Teradata. run shows a busy cursor while doRun picks the plan type,
 * switches on the statistics preference, schedules a plan job, waits for it and then calls
 * handleEnd.
 */
package com.pribedex.datatools.dtp.sqltools.plan.statistics;

import com.pribedex.datatools.dtp.sqltools.plan.ITeradataPlanConstants;
import com.pribedex.datatools.dtp.sqltools.plan.TeradataPlanOption;
import com.pribedex.datatools.dtp.sqltools.plan.TeradataPlanPlugin;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.SQLDevToolsConfiguration;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.datatools.sqltools.editor.core.connection.ISQLEditorConnectionInfo;
import org.eclipse.datatools.sqltools.editor.ui.core.SQLToolsUIFacade;
import org.eclipse.datatools.sqltools.plan.IPlanOption;
import org.eclipse.datatools.sqltools.plan.IPlanService;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.datatools.sqltools.sqleditor.plan.BaseExplainAction;
import org.eclipse.datatools.sqltools.sqleditor.plan.GroupPlanSupportRunnable;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Action to start explain SQL and show statistics.
 * 
 */
public final class TeradataExplainStatisticsAction extends BaseExplainAction implements ITeradataPlanConstants {

    /**
     * Editor whose connection and text drive the action; while it is null the action stays
     * disabled and doRun returns without doing anything.
     */
    protected SQLEditor sqlEditor;

    /**
     * Serves as both the action id and the command definition id; the contributor extension looks
     * up the global handler by the same string, so the two must stay equal.
     */
    public static final String STATISTICS_ACTION_ID = "com.pribedex.datatools.dtp.sqltools.plan.StatisticsExplainAction"; //$NON-NLS-1$

    protected static final String ICON_FOLDER = "platform:/plugin/com.pribedex.datatools.dtp.sqltools.plan/icons/"; //$NON-NLS-1$

    private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.plan"); //$NON-NLS-1$
    private static final String EXPLAIN_STATS_IMAGE = "stats.gif"; //$NON-NLS-1$

    /**
     * @param editor
     *            the SQL editor the action works on
     * 
     */
    public TeradataExplainStatisticsAction(SQLEditor editor) {
        super();
        this.setText(Messages.TeradataExplainStatisticsAction_0);
        this.setToolTipText(Messages.TeradataExplainStatisticsAction_1);
        URL compareURL = null;
        try {
            compareURL = new URL(ICON_FOLDER + EXPLAIN_STATS_IMAGE);
        } catch (MalformedURLException e) {
           // A malformed URL is logged with the image file name as its message argument;
           // construction carries on and compareURL stays null when the descriptor is created.
           Object args[] = {
                    EXPLAIN_STATS_IMAGE
            };
           
           logger.error(Messages.TeradataExplainStatisticsAction_DTS0095,args,e);           
        }
        this.setImageDescriptor(ImageDescriptor.createFromURL(compareURL));
        this.setActionDefinitionId(STATISTICS_ACTION_ID);
        this.setId(STATISTICS_ACTION_ID);
        // Enablement is computed right away from the given editor, so an action built with a null
        // editor starts disabled.
        this.setActiveEditor(editor);
        this.update();

        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.pribedex.datatools.dtp.sqltools.plan.sqltoolexplainstatscmd"); //$NON-NLS-1$

    }

    /**
     * Sets the SQL editor the action works on.
     * 
     * @param editor
     *            the current SQL editor
     */
    public void setActiveEditor(SQLEditor editor) {
        this.sqlEditor = editor;
    }

    /**
     * Supports run with hourglass for the action
     */
    public void run() {
        // doRun runs synchronously inside the busy indicator, so the busy cursor stays up until
        // the plan job has been joined and handleEnd has returned.
        runWithHourglass(new Runnable() {
            public void run() {
                // run start explain action with hourglass
                doRun();
            }
        });
    }

    /**
     * Runs current action.
     */
    public void doRun() {
        // doRun is public, so the enabled check is repeated here; a disabled action does nothing.
        if (!this.isEnabled())
            return;
        String sql = this.getSQLStatements();
        DatabaseIdentifier databaseIdentifier = this.getDatabaseIdentifier();
        // Either value is null when no editor is set; then nothing is planned.
        if ((null == databaseIdentifier) || (null == sql))
            return;
        // get plan type setting
        IPlanOption option = null;
        IPlanService planService = SQLToolsUIFacade.getPlanService(databaseIdentifier);
        if( planService != null )
            option = planService.getPlanOption();

        // Without a plan service, or when it has no option, the Teradata plan option singleton
        // supplies the current plan type instead.
        if( option == null){
            logger.debug(Messages.TeradataExplainStatisticsAction_3);
        option = TeradataPlanOption.INSTANCE;
        }
        int planType = 0;
        // the plan type is taken from the plan option
        planType = option.getCurrentType();
        IPreferenceStore myStore = TeradataPlanPlugin.getDefault().getPreferenceStore();
        // The statistics flag is written to the plugin-wide preference store and is not reset
        // here, so it remains set after this run.
        myStore.setValue("PreferenceConstants.teradata.plan.graphic.statistics.", true); // show statistics //$NON-NLS-1$
        SQLDevToolsConfiguration config = SQLToolsFacade.getConfigurationByProfileName(databaseIdentifier.getProfileName());
        String databaseDefinitionId = config.getDatabaseVendorDefinitionId().toString();
        // create plan runnable
        _planRequest = this.createPlanRequest(sql, databaseDefinitionId, planType, 1);
        GroupPlanSupportRunnable thread = this.createGroupPlanSupportRunnable(_planRequest, databaseIdentifier);
        if (_conn != null)
            thread.setConnection(_conn);
        // A user job; join below blocks the calling thread, so handleEnd runs only after the job
        // has finished or the wait has failed.
        thread.setUser(true);
        thread.schedule();

        try {
            thread.join();
        } catch (Exception e) {
            logger.error(Messages.TeradataExplainStatisticsAction_DTS0096,e);
        }
        // Called whether or not the join failed, with the same inherited connection (possibly
        // null) that was handed to the job.
        this.handleEnd(_conn);
    }

    /**
     * Runs the given runnable while showing the busy cursor.
     * 
     * @param runnable_p
     *            the work to run
     * 
     */
    protected static void runWithHourglass(Runnable runnable_p) {
        // The shell is needed only to reach the display for BusyIndicator.
        Shell shell = null;
        IWorkbench wb = PlatformUI.getWorkbench();
        if (wb != null) {
            shell = wb.getActiveWorkbenchWindow().getShell();
        } else {
            shell = new Shell();
        }
        BusyIndicator.showWhile(shell.getDisplay(), runnable_p);
    }

    /**
     * Updates the state of the action
     */
    public void update() {
        boolean enabled = false;
        // Only the connection and the vendor product name are checked here; the contributor
        // extension's updateAction also requires the graphical plan option preference.
        if (sqlEditor != null && sqlEditor.isConnected()) {
            ISQLEditorConnectionInfo editorConnInfo = sqlEditor.getConnectionInfo();

            if (editorConnInfo.getDatabaseVendorDefinitionId().getProductName().equalsIgnoreCase("Teradata")) { //$NON-NLS-1$
                logger.debug("Connection to =" + editorConnInfo.getConnectionProfileName()); //$NON-NLS-1$
                enabled = true;
            }
        }
        this.setEnabled(enabled);
    }

    public DatabaseIdentifier getDatabaseIdentifier() {
        if (sqlEditor != null) {
            String profileName = sqlEditor.getConnectionInfo().getConnectionProfileName();
            String dbName = sqlEditor.getConnectionInfo().getDatabaseName();
            return new DatabaseIdentifier(profileName, dbName);
        } else {
            return null;
        }
    }

    public String getSQLStatements() {
        return sqlEditor == null ? null : sqlEditor.getTargetText();
    }

    /**
     * The runnable reads sqlEditor when it runs, not when it is created, so a later
     * setActiveEditor changes which editor it activates on the active workbench page.
     */
    public Runnable getPostRun() {
        Runnable postRun = new Runnable() {
            public void run() {
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(sqlEditor);
            }
        };
        return postRun;
    }

    protected SQLEditor getEditor() {
        return this.sqlEditor;
    }
}
