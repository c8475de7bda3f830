/*
 * Explains a routine open in the routine editor, or the selected text in it. With no text
 * selected, doRun builds a call statement for the routine from its "run" launch configuration,
 * stores it in the sql field and then calls the inherited run, which reads it back through
 * getSQLStatements. With text selected, the inherited explain is used unchanged. run wraps doRun
 * in a busy cursor. update switches the action off unless the routine is a Teradata macro and,
 * when a plan service exists, its plan option accepts the routine type.
 */
package com.pribedex.datatools.dtp.sqltools.plan;

import com.pribedex.datatools.dtp.sqltools.db.teradata.TeradataProcIdentifier;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.sql.SQLException;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.datatools.sqltools.core.ProcIdentifier;
import org.eclipse.datatools.sqltools.core.SQLDevToolsConfiguration;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.datatools.sqltools.core.dbitem.ParameterDescriptor;
import org.eclipse.datatools.sqltools.core.profile.NoSuchProfileException;
import org.eclipse.datatools.sqltools.editor.ui.core.SQLToolsUIFacade;
import org.eclipse.datatools.sqltools.plan.IPlanService;
import org.eclipse.datatools.sqltools.routineeditor.launching.LaunchHelper;
import org.eclipse.datatools.sqltools.routineeditor.ui.ProcEditorInput;
import org.eclipse.datatools.sqltools.routineeditor.ui.launching.SPLaunchShortcut;
import org.eclipse.datatools.sqltools.sql.util.SQLUtil;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.datatools.sqltools.sqleditor.plan.ExplainSQLActionDelegate;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class TeradataExplainRoutineActionDelegate extends ExplainSQLActionDelegate
{

    /**
     * Statement built by doRun for the no-selection case, or null when building failed.
     * getSQLStatements returns it while nothing is selected.
     */
    private String sql;

    private Logger logger = 
            LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.plan");

    public TeradataExplainRoutineActionDelegate(SQLEditor aSQLEditor)
    {
        super(aSQLEditor);
    }

    /**
     * The busy cursor stays up until doRun returns, because BusyIndicator runs the runnable on the
     * calling thread.
     */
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
        // A missing selection, or one that is only whitespace, means the whole routine is
        // explained.
        if(_sqlEditor.getSelectedText() == null || _sqlEditor.getSelectedText().trim().equals(""))
        {
            // The editor input must be a ProcEditorInput whose identifier is a
            // TeradataProcIdentifier. Both casts sit outside the try block, so a mismatch throws
            // out of doRun.
            ProcEditorInput procEditorInput = (ProcEditorInput)_sqlEditor.getEditorInput();
            if(procEditorInput == null)
                return;
            TeradataProcIdentifier proc = (TeradataProcIdentifier)procEditorInput.getProcIdentifier();
            try
            {
                // Argument values come only from the routine's "run" launch configuration. Without
                // one, nothing is explained.
                ILaunchConfiguration config = SPLaunchShortcut.getLaunchConfiguration(procEditorInput.getProcIdentifier(), "run");
                if(config == null)
                {
                    return;
                } else
                {
                    // The field is assigned before super.run() so that getSQLStatements already
                    // returns the new statement when the inherited run asks for it.
                    sql = constructDirectInvocationSQLString(config, proc);
                    if(sql == null)
                        return;
                    logger.debug((new StringBuilder("invocation SQL = ")).append(sql).toString());
                    super.run();
                    return;
                }
            }
            catch(Exception ex)
            {
                logger.error(Messages.TeradataExplainRoutineActionDelegate_DTS0071, ex);
                return;
            }
        } else
        {
            super.run();
            return;
        }
    }

    /**
     * The shell is used only to reach a display. It is the active workbench window's shell, or a
     * new shell when no workbench is returned.
     */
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

    /**
     * Produces execution prefix + callable name + arguments. Macros get the prefix for type 99
     * instead of their own type. Parentheses wrap the arguments only for routine types 0 and 1.
     * With no parameter descriptors, non-macros get "()" and macros get nothing. Example: a type 1
     * routine whose two non-string parameters have values "3" and "4" gives prefix + name +
     * "(3,4)". Returns null after logging when the launch values, the profile or the descriptors
     * cannot be read.
     */
    private String constructDirectInvocationSQLString(ILaunchConfiguration config, TeradataProcIdentifier proc)
    {
        boolean isMacro = false;
        isMacro = proc.isMacro();
        StringBuffer sqlString = new StringBuffer();
        // Always true, so the callable name is requested in quoted-identifier form.
        boolean quotedId = true;
        SQLDevToolsConfiguration sqlconfig = SQLToolsFacade.getConfigurationByProfileName(proc.getDatabaseIdentifier().getProfileName());
        if(isMacro)
            sqlString.append(sqlconfig.getExecutionService().getCallableStatementPrefix(99));
        else
            sqlString.append(sqlconfig.getExecutionService().getCallableStatementPrefix(proc.getType()));
        try
        {
            // Values are stored in parameter order, without an entry for descriptors skipped by
            // buildParameterList.
            List values = LaunchHelper.readParameterList(config);
            ParameterDescriptor pds[] = LaunchHelper.getAllParameterDescriptors(proc);
            sqlString.append(proc.getCallableString(quotedId));
            String procName = proc.getProcName();
            int type = proc.getType();
            if(pds != null && pds.length > 0)
            {
                if(type == 1 || type == 0)
                    sqlString.append("(");
                buildParameterList(sqlString, pds, values, procName);
                if(type == 1 || type == 0)
                    sqlString.append(")");
            } else
            if(!isMacro)
                sqlString.append("()");
        }
        catch(CoreException ce)
        {
            logger.error(Messages.TeradataExplainRoutineActionDelegate_DTS0072, ce);
            return null;
        }
        catch(NoSuchProfileException ne)
        {
            logger.error(Messages.TeradataExplainRoutineActionDelegate_DTS0073, ne);
            return null;
        }
        catch(SQLException sqe)
        {
            logger.error((new StringBuilder(String.valueOf(Messages.TeradataExplainRoutineActionDelegate_DTS0074))).append(sqe.getMessage()).toString());
            return null;
        }
        return sqlString.toString();
    }

    /**
     * Appends comma-separated argument literals. A descriptor whose name equals the routine name
     * is skipped and does not consume a value, because j counts only emitted arguments. A value
     * missing from a short list becomes the literal null. A string-type value is wrapped in single
     * quotes only when SQLUtil.findQuotes returns 0; any other value is appended as stored.
     * Example: descriptors named like the routine, then X and Y (non-string), with values ["3"],
     * yields 3,null.
     */
    private void buildParameterList(StringBuffer buffer, ParameterDescriptor pds[], List values, String procName)
    {
        int j = 0;
        for(int i = 0; i < pds.length; i++)
        {
            String value = null;
            if(j < values.size())
                value = (String)values.get(j);
            String name = pds[i].getName();
            String typeName = pds[i].getTypeName();
            logger.debug((new StringBuilder("TeradataExplainDelegate: buildParameterList - parameter name = ")).append(name).append(" , value = ").append(value).append(" , typeName = ").append(typeName).toString());
            if(!name.equals(procName))
            {
                if(j != 0)
                    buffer.append(",");
                if(value == null)
                    buffer.append("null");
                else
                if(pds[i].isStringType() && SQLUtil.findQuotes(value.toString()) == 0)
                    buffer.append(SQLUtil.quote(value, '\''));
                else
                    buffer.append(value);
                j++;
            }
        }

    }

    /**
     * Without a selection this returns the built statement: null before any build and after a
     * failed build.
     */
    public final String getSQLStatements()
    {
        if(_sqlEditor.getSelectedText() == null || _sqlEditor.getSelectedText().trim().equals(""))
            return sql;
        return super.getSQLStatements();
    }

    /**
     * This only ever disables the action. A non-macro routine, or a plan option that rejects the
     * type, switches it off. A macro stays enabled when no plan service is found. Like doRun, it
     * assumes a ProcEditorInput with a non-null identifier.
     */
    public final void update()
    {
        ProcEditorInput procEditorInput = (ProcEditorInput)_sqlEditor.getEditorInput();
        ProcIdentifier proc = procEditorInput.getProcIdentifier();
        int procType = procEditorInput.getProcIdentifier().getType();
        IPlanService service = SQLToolsUIFacade.getPlanService(getDatabaseIdentifier());
        boolean supported = false;
        if(proc instanceof TeradataProcIdentifier)
        {
            TeradataProcIdentifier teradataProc = (TeradataProcIdentifier)proc;
            supported = teradataProc.isMacro();
        }
        if(supported && service != null)
            supported = service.getPlanOption() != null && service.getPlanOption().supportPlan(procType);
        if(!supported)
            setEnabled(false);
    }
}
