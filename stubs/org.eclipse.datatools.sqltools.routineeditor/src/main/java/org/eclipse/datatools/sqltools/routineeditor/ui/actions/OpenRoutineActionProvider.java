// Stand-in for DTP's routine editor actions in the Data Source Explorer: Open (context menu and double-click) on
// a stored procedure shows its text in the SQL editor on a ProcEditorInput, bound to the routine's profile. Own code.
package org.eclipse.datatools.sqltools.routineeditor.ui.actions;

import org.eclipse.core.runtime.ILog;
import org.eclipse.datatools.connectivity.sqm.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.datatools.sqltools.routineeditor.ui.ProcEditorInput;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionConstants;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.navigator.ICommonMenuConstants;
import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;

public class OpenRoutineActionProvider extends CommonActionProvider {
    private Action open;

    @Override
    public void init(ICommonActionExtensionSite site) {
        final IWorkbenchPage page = ((ICommonViewerWorkbenchSite) site.getViewSite()).getPage();
        open = new Action(Messages.OpenRoutine_Action) {
            public void run() {
                Object o = ((IStructuredSelection) getContext().getSelection()).getFirstElement();
                if (o instanceof Routine) {
                    open(page, (Routine) o);
                }
            }
        };
    }

    @Override
    public void fillContextMenu(IMenuManager menu) {
        menu.appendToGroup(ICommonMenuConstants.GROUP_OPEN, open);
    }

    @Override
    public void fillActionBars(IActionBars bars) {
        bars.setGlobalActionHandler(ICommonActionConstants.OPEN, open);
    }

    /** The routine's text is its DDL from the database definition; the vendor's helper names the routine. */
    static void open(IWorkbenchPage page, Routine routine) {
        Database database = routine.getSchema().getDatabase();
        DatabaseIdentifier id = new DatabaseIdentifier(
            DatabaseConnectionRegistry.getConnectionForDatabase(database).getConnectionProfile().getName());
        String text = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(database).getDDLGenerator()
            .generateDDL(new SQLObject[] { routine }, null)[0];
        try {
            // This stub opens the routine in the plain SQL editor, where DTP opens a routine in
            // the routine editor of its own plug-in.
            page.openEditor(new ProcEditorInput(SQLToolsFacade.getDBHelper(id).getProcIdentifier(id, routine), text),
                SQLEditor.ID);
        } catch (PartInitException e) {
            ILog.of(OpenRoutineActionProvider.class).log(e.getStatus());
        }
    }
}
