/*
 * Explains the editor's SQL for a Teradata profile. run shows a busy cursor around doRun. doRun
 * builds a plan request from the statements, the profile's vendor definition id and the current
 * plan type, and schedules a group plan job. It then blocks until the job ends and calls handleEnd
 * with the editor connection. When no plan service or plan option is found, the shared Teradata
 * plan option supplies the plan type.
 */
package com.pribedex.datatools.dtp.sqltools.plan;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.SQLDevToolsConfiguration;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.datatools.sqltools.editor.ui.core.SQLToolsUIFacade;
import org.eclipse.datatools.sqltools.plan.IPlanOption;
import org.eclipse.datatools.sqltools.plan.IPlanService;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.datatools.sqltools.sqleditor.plan.ExplainSQLActionDelegate;
import org.eclipse.datatools.sqltools.sqleditor.plan.GroupPlanSupportRunnable;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class TeradataExplainSQLActionDelegate extends ExplainSQLActionDelegate
{

    private Logger logger = 
            LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.plan");

    public TeradataExplainSQLActionDelegate(SQLEditor aSQLEditor)
    {
        super(aSQLEditor);
    }

    public final void run()
    {
        runWithHourglass(new Runnable()
        {

            public void run()
            {
                doRun();
            }
        });
    }

    public final void doRun()
    {
        // A disabled action, a missing database identifier or null statements end the run before
        // any request is made.
        if(!isEnabled())
            return;
        String sql = getSQLStatements();
        DatabaseIdentifier databaseIdentifier = getDatabaseIdentifier();
        if(databaseIdentifier == null || sql == null)
        {
            return;
        }
        IPlanOption option = null;
        IPlanService planService = SQLToolsUIFacade.getPlanService(databaseIdentifier);
        if(planService != null)
            option = planService.getPlanOption();
        if(option == null)
        {
            logger.debug("Plan Option is null, use Teradata Plan Option");
            option = TeradataPlanOption.INSTANCE;
        }
        int planType = 0;
        // The plan type is read on every run, so a preference change applies to the next explain.
        planType = option.getCurrentType();
        SQLDevToolsConfiguration config = SQLToolsFacade.getConfigurationByProfileName(databaseIdentifier.getProfileName());
        String databaseDefinitionId = config.getDatabaseVendorDefinitionId().toString();
        _planRequest = createPlanRequest(sql, databaseDefinitionId, planType, 1);
        GroupPlanSupportRunnable thread = createGroupPlanSupportRunnable(_planRequest, databaseIdentifier);
        // The editor's connection is handed to the job only when one is set.
        if(_conn != null) thread.setConnection(_conn);
        thread.setUser(true);
        thread.schedule();

        try {
            // The join blocks the calling thread until the job ends, so handleEnd runs after the
            // plan is produced. An exception from join is logged, and handleEnd is still called.
            thread.join();                       
        } catch (Exception e) {
            logger.error(Messages.TeradataExplainSQLActionDelegate_DTS0086, e);
        } 
        
        handleEnd(_conn);
    }

    protected static void runWithHourglass(Runnable aRunnable)
    {
        Shell shell = null;
        IWorkbench wb = PlatformUI.getWorkbench();
        if(wb != null)
            shell = wb.getActiveWorkbenchWindow().getShell();
        else
            shell = new Shell();
        BusyIndicator.showWhile(shell.getDisplay(), aRunnable);
    }
}
